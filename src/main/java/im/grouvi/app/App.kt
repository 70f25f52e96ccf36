/*
 * Sets up process-wide state when the Android application starts: the locale and MultiDex are
 * applied before anything else runs, then onCreate migrates stored credentials, starts device,
 * push-token and update syncing, builds the three repositories and configures the Fresco image
 * pipeline. The companion object exposes the running instance and those repositories as static
 * singletons, and its resource helpers all read through that instance, so they work only after
 * onCreate has assigned it. In the leak-analysis process onCreate returns early and leaves all of
 * this unset.
 */
package im.grouvi.app

import android.app.Application
import android.content.Context
import android.graphics.drawable.Drawable
import android.support.annotation.ColorRes
import android.support.annotation.DimenRes
import android.support.annotation.DrawableRes
import android.support.annotation.PluralsRes
import android.support.annotation.StringRes
import android.support.multidex.MultiDex
import android.support.v4.content.ContextCompat
import android.util.Log

import com.crashlytics.android.Crashlytics
import com.facebook.cache.disk.DiskCacheConfig
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.google.firebase.FirebaseApp
import com.google.firebase.iid.FirebaseInstanceId
import com.squareup.leakcanary.LeakCanary

import im.grouvi.app.core.LogHelper
import im.grouvi.app.core.PostsManager
import im.grouvi.app.core.Preferences
import im.grouvi.app.core.SoftUpdateManager
import im.grouvi.app.core.database.SettingsManager
import im.grouvi.app.entity.AuthData
import im.grouvi.app.helpers.DeviceHelper
import im.grouvi.app.helpers.LocaleHelper
import im.grouvi.app.jobs.PushTokenSuccessListener
import im.grouvi.app.main.data.MuoDatabase
import im.grouvi.app.main.data.guides.GuidesRepository
import im.grouvi.app.main.data.guides.IGuidesRepository
import im.grouvi.app.main.data.guides.remote.GuidesRemoteStorage
import im.grouvi.app.main.data.playlist.IPlaylistRepository
import im.grouvi.app.main.data.playlist.PlaylistRepository
import im.grouvi.app.main.data.playlist.remote.PlaylistRemoteStorage
import im.grouvi.app.main.data.posts.IPostsRepository
import im.grouvi.app.main.data.posts.PostsRepository
import im.grouvi.app.main.data.posts.local.PostsLocalStorage
import im.grouvi.app.main.data.posts.remote.PostsRemoteStorage
import im.grouvi.app.mqttclient.MqttAndroidClient

import io.fabric.sdk.android.Fabric

class App : Application() {

    /**
     * Starts null, so every reader must handle the case where no client is present.
     */
    var socketClient: MqttAndroidClient? = null

    /**
     * The context returned by LocaleHelper becomes the base context, so resources resolved through
     * the application use its locale; MultiDex must be installed here, before onCreate, so classes
     * in secondary dex files can be loaded.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(LocaleHelper.onAttach(base))
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        LogHelper.logWithTag("Sync Performance", "App created")

        // Returning here also skips assigning instance and the repositories, so touching the
        // companion properties in that process throws UninitializedPropertyAccessException.
        if (LeakCanary.isInAnalyzerProcess(this)) {
            // This process is dedicated to LeakCanary for heap analysis.
            // You should not init your app in this process.
            return
        }
        LeakCanary.install(this)

        // Assigned before the calls below, so any of them that go through App.context or the
        // resource helpers find an initialized instance.
        instance = this

        prepareAuthData()
        DeviceHelper.syncDeviceInfoToServer()
        // FirebaseInitProvider has done this already where the host starts content providers.
        FirebaseApp.initializeApp(this)
        FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener(PushTokenSuccessListener)
        PostsManager.deleteAllPostMessages()

        // These lateinit repositories are unset until this point; reading them earlier throws.
        playlistRepository = PlaylistRepository(PlaylistRemoteStorage())
        guidesRepository = GuidesRepository(GuidesRemoteStorage())
        postsRepository = PostsRepository(PostsRemoteStorage(), PostsLocalStorage(MuoDatabase.getDatabase(this).postsDao()))

        initFresco()

        // Crashlytics
        Fabric.with(this, Crashlytics())

        SoftUpdateManager.sync()
    }

    /**
     * Moves the old separate access_token and device_id keys into one AuthData object. Both values
     * must be present: a null token or a device id of 0 leaves the keys and Preferences.authData
     * untouched. After a move the keys are removed, so the move happens only once. A stored user
     * is copied into Preferences only when SettingsManager has one; otherwise Preferences.user
     * keeps its value.
     */
    private fun prepareAuthData() {
        val accessToken = Preferences.preferences.getString("access_token", null)
        val deviceId = Preferences.preferences.getLong("device_id", 0L)
        if (accessToken != null && deviceId != 0L) {
            val authData = AuthData().apply {
                this.accessToken = accessToken
                this.deviceId = deviceId
            }
            Preferences.authData = authData
            Preferences.preferences.edit().remove("access_token").remove("device_id").apply()
        }

        val user = SettingsManager.user
        if (user != null) {
            Preferences.user = user
        }
    }

    // Init Fresco for showing images
    private fun initFresco() {
        // Configure settings for Fresco
        val config = DiskCacheConfig.newBuilder(this)
                .setBaseDirectoryPath(getExternalCacheDir())
                .setBaseDirectoryName("images")
                .setMaxCacheSize(52428800) // 50 Mb cache size
                .setMaxCacheSizeOnLowDiskSpace(10485760)
                .setMaxCacheSizeOnVeryLowDiskSpace(5242880)
                .build()

        // apply returns the builder itself, so build() runs on the configured builder;
        // downsampling and decode cancellation are set before the pipeline is built.
        val frescoConfig = ImagePipelineConfig.newBuilder(this).apply {
            setMainDiskCacheConfig(config)
            // Downscale images
            setDownsampleEnabled(true)
            // Allow decode cancellation
            experiment().setDecodeCancellationEnabled(true)
        }
                .build()

        // Initialize Fresco with the disk cache config
        Fresco.initialize(this, frescoConfig)
    }

    /**
     * Static access points that are valid only after onCreate has assigned instance and the
     * repositories.
     */
    companion object {
        lateinit var playlistRepository: IPlaylistRepository
        lateinit var guidesRepository: IGuidesRepository
        lateinit var postsRepository: IPostsRepository
        lateinit var instance: App
            /**
             * The private setter means only App itself can assign the instance.
             */
            private set

        val context: Context get() = instance.applicationContext
        /**
         * The resource text always goes through String.format, even when no arguments are passed,
         * so a bare % in the string is read as a format specifier.
         */
        fun s(@StringRes id: Int, vararg formatArgs: Any) = String.format(instance.getString(id), *formatArgs)
        /**
         * count serves as both the plural selector and the first format argument, so sp(id, 3)
         * picks the locale's form for 3 and fills its placeholder with 3.
         */
        fun sp(@PluralsRes id: Int, count: Int) = instance.resources.getQuantityString(id, count, count)
        fun c(@ColorRes id: Int) = ContextCompat.getColor(instance, id)
        /**
         * getDimension returns the value already converted to pixels, as a Float.
         */
        fun dim(@DimenRes id: Int) = context.resources.getDimension(id)
        fun d(@DrawableRes id: Int): Drawable? = ContextCompat.getDrawable(instance, id)

        /**
         * The current thread's name is used as the log tag, so messages can be grouped by the
         * thread that wrote them.
         */
        fun logd(log: String) { Log.d(Thread.currentThread().name, log) }
        fun loge(log: String) { Log.e(Thread.currentThread().name, log) }
    }
}
