package im.grouvi.app.viewmodels

import android.app.Activity
import android.arch.lifecycle.ViewModel
import android.net.Uri

import im.grouvi.app.App
import im.grouvi.app.core.Preferences
import im.grouvi.app.helpers.AppHelper
import im.grouvi.app.main.presentation.post.PostActivityV2
import im.grouvi.app.ui.SingleLiveEvent

/**
 * The main screen's start-up work: the warning it was started with, the rate-app prompt and deep
 * links.
 */
class MainViewModel : ViewModel() {

    val badgesLiveEvent = SingleLiveEvent<Void>()
    val warningLiveEvent = SingleLiveEvent<String>()
    val rateAppLiveEvent = SingleLiveEvent<Boolean>()

    /**
     * The posts channel tab exists only when the app has a posts group.
     */
    val postsVisible: Boolean get() = AppHelper.isAppPostsEnabled

    private var inited = false

    /**
     * Runs once per view model, so a recreated activity does not show the warning or count a
     * launch again. alertTextRes 0 means no warning.
     */
    fun init(alertTextRes: Int) {
        if (inited) return
        inited = true
        if (alertTextRes != 0) warningLiveEvent.value = App.s(alertTextRes)
        countLaunchForRating()
    }

    /**
     * Every RATE_LAUNCHES launches the user is asked to rate the app, until it is rated or
     * declined; the value says whether the prompt was shown before (then it offers "never").
     */
    private fun countLaunchForRating() {
        val prefs = Preferences.preferences
        if (prefs.getBoolean(KEY_RATE_DONE, false)) return
        val launches = prefs.getInt(KEY_RATE_LAUNCHES, 0) + 1
        val asked = prefs.getBoolean(KEY_RATE_ASKED, false)
        if (launches >= RATE_LAUNCHES) {
            prefs.edit().putInt(KEY_RATE_LAUNCHES, 0).putBoolean(KEY_RATE_ASKED, true).apply()
            rateAppLiveEvent.value = asked
        } else {
            prefs.edit().putInt(KEY_RATE_LAUNCHES, launches).apply()
        }
    }

    /**
     * On the first start after install, a link the app was opened with is followed like key_uri.
     */
    fun checkDeeplinkOnFreshInstall(activity: Activity) {
        val prefs = Preferences.preferences
        if (prefs.getBoolean(KEY_FIRST_START_DONE, false)) return
        prefs.edit().putBoolean(KEY_FIRST_START_DONE, true).apply()
        activity.intent?.data?.let { checkForRedirect(activity, it) }
    }

    /**
     * A web link opens that article by URL; any other link whose last path segment is a number
     * opens the post with that id.
     */
    fun checkForRedirect(activity: Activity, uri: Uri) {
        if (uri.scheme == "http" || uri.scheme == "https") {
            PostActivityV2.start(activity, uri.toString())
        } else {
            uri.lastPathSegment?.toIntOrNull()?.let { PostActivityV2.start(activity, it) }
        }
    }

    companion object {
        const val RATE_LAUNCHES = 5
        const val KEY_RATE_LAUNCHES = "rate_app_launches"
        const val KEY_RATE_ASKED = "rate_app_asked"
        const val KEY_RATE_DONE = "rate_app_done"
        private const val KEY_FIRST_START_DONE = "first_start_done"
    }
}
