package im.grouvi.app.core

import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.webkit.WebSettings
import im.grouvi.app.App
import im.grouvi.app.entity.AuthData
import im.grouvi.app.entity.User
import java.util.HashMap

/**
 * App settings and session data in the default SharedPreferences; objects are kept as JSON.
 * Every read goes to the SharedPreferences, so nothing is cached here.
 */
object Preferences {

    private const val KEY_AUTH_DATA = "auth_data"
    private const val KEY_USER = "user"
    private const val KEY_MEMBERSHIP_IDS_TO_SYNC = "membership_ids_to_sync"
    private const val KEY_KEYBOARD_HEIGHT = "keyboard_height"
    private const val KEY_NEWER_VERSION = "newer_version"
    private const val KEY_WEBVIEW_USER_AGENT = "webview_user_agent"
    private const val KEY_DEVICE_INFO = "device_info"
    private const val KEY_POSTS_NIGHT_MODE = "posts_night_mode"
    private const val KEY_POST_TEXT_SIZE_INCREMENT = "post_text_size_increment"
    private const val KEY_POST_TYPEFACE = "post_typeface"
    private const val KEY_RECENT_EMOJI = "recent_emoji"
    private const val KEY_EMOJI_SKIN_TONES = "emoji_skin_tones"
    private const val KEY_SHOW_DEBUG_INFO = "show_debug_info"
    private const val KEY_NEED_POSTS_FULL_UPDATE = "need_posts_full_update"

    // Callers use both `preferences` and `getPreferences()`.
    @get:JvmName("preferencesValue")
    val preferences: SharedPreferences
        get() = PreferenceManager.getDefaultSharedPreferences(App.context)

    fun getPreferences(): SharedPreferences = preferences

    private fun putString(key: String, value: String?) = preferences.edit().putString(key, value).apply()

    var authData: AuthData?
        get() = preferences.getString(KEY_AUTH_DATA, null).fromJson<AuthData>()
        set(value) = putString(KEY_AUTH_DATA, value?.toJsonString())

    var user: User?
        get() = preferences.getString(KEY_USER, null).fromJson<User>()
        set(value) = putString(KEY_USER, value?.toJsonString())

    var membershipIdsToSync: Set<Long>
        get() = preferences.getString(KEY_MEMBERSHIP_IDS_TO_SYNC, null).fromJson<Set<Long>>() ?: setOf()
        set(value) = putString(KEY_MEMBERSHIP_IDS_TO_SYNC, value.toJsonString())

    var keyboardHeight: Int
        get() = preferences.getInt(KEY_KEYBOARD_HEIGHT, 0)
        set(value) = preferences.edit().putInt(KEY_KEYBOARD_HEIGHT, value).apply()

    /**
     * The newer app version the user may update to; null when there is none.
     */
    var newerVersion: String?
        get() = preferences.getString(KEY_NEWER_VERSION, null)
        set(value) = putString(KEY_NEWER_VERSION, value)

    /**
     * The WebView user agent, looked up once and then kept; null where there is no WebView.
     */
    fun getWebviewUserAgent(): String? = preferences.getString(KEY_WEBVIEW_USER_AGENT, null)
        ?: try {
            WebSettings.getDefaultUserAgent(App.context)?.also { putString(KEY_WEBVIEW_USER_AGENT, it) }
        } catch (e: RuntimeException) {
            null
        }

    /**
     * The device info last sent to the server.
     */
    var deviceInfo: HashMap<String, String>?
        get() = preferences.getString(KEY_DEVICE_INFO, null).fromJson<HashMap<String, String>>()
        set(value) = putString(KEY_DEVICE_INFO, value?.toJsonString())

    // Read as a property and called as a function; the getter gets another JVM name so both exist.
    @get:JvmName("getPostsNightModeEnabled")
    var isPostsNightModeEnabled: Boolean
        get() = preferences.getBoolean(KEY_POSTS_NIGHT_MODE, false)
        set(value) = preferences.edit().putBoolean(KEY_POSTS_NIGHT_MODE, value).apply()

    fun isPostsNightModeEnabled(): Boolean = isPostsNightModeEnabled

    var postTextSizeIncrement: Float
        get() = preferences.getFloat(KEY_POST_TEXT_SIZE_INCREMENT, 0f)
        set(value) = preferences.edit().putFloat(KEY_POST_TEXT_SIZE_INCREMENT, value).apply()

    /**
     * "roboto" or "georgia".
     */
    var postTypeFace: String
        get() = preferences.getString(KEY_POST_TYPEFACE, null) ?: "roboto"
        set(value) = putString(KEY_POST_TYPEFACE, value)

    var recentEmojiList: String?
        get() = preferences.getString(KEY_RECENT_EMOJI, null)
        set(value) = putString(KEY_RECENT_EMOJI, value)

    var selectedEmojiSkinTones: String?
        get() = preferences.getString(KEY_EMOJI_SKIN_TONES, null)
        set(value) = putString(KEY_EMOJI_SKIN_TONES, value)

    var isShowDebugInfo: Boolean
        get() = preferences.getBoolean(KEY_SHOW_DEBUG_INFO, false)
        set(value) = preferences.edit().putBoolean(KEY_SHOW_DEBUG_INFO, value).apply()

    /**
     * Set when the followed tags change, so the cached posts are dropped once.
     */
    var needPostsFullUpdate: Boolean
        get() = preferences.getBoolean(KEY_NEED_POSTS_FULL_UPDATE, false)
        set(value) = preferences.edit().putBoolean(KEY_NEED_POSTS_FULL_UPDATE, value).apply()
}
