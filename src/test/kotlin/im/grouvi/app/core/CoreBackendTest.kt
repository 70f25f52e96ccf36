/*
 * Drives the app's core singletons and its start-up against the local server, checking both what
 * the app keeps locally and what the server ends up holding. setUp makes Rx io work synchronous,
 * so blocking calls return with their side effects done. tearDown restarts the server so each test
 * starts from its initial data. Tests log in by writing auth data and a user straight into
 * Preferences and AppSession. They read the server's view of the device over a separate HTTP
 * connection, and the socket tests run a real mosquitto broker.
 */
package im.grouvi.app.core

import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Message
import android.os.Messenger
import android.support.v7.widget.RecyclerView
import android.view.View
import com.google.gson.JsonObject
import im.grouvi.app.App
import im.grouvi.app.AppSession
import im.grouvi.app.GsonFactory
import im.grouvi.app.R
import im.grouvi.app.TestBackend
import im.grouvi.app.backend.ApiClient
import im.grouvi.app.core.database.DatabaseHelper
import im.grouvi.app.core.mqtt.SocketManager
import im.grouvi.app.entity.AuthData
import im.grouvi.app.entity.Membership
import im.grouvi.app.entity.User
import im.grouvi.app.helpers.AppHelper
import im.grouvi.app.helpers.DeviceHelper
import im.grouvi.app.idleUntil
import im.grouvi.app.jobs.Syncer
import im.grouvi.app.main.presentation.main.MainActivity
import im.grouvi.app.main.presentation.posts.deprecated.PostsFragment
import im.grouvi.app.modules.postCompose.PostComposeModule
import im.grouvi.app.screens.FragmentHostActivity
import im.grouvi.app.screens.textView
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.HttpException
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.Socket
import java.net.URL
import java.util.Locale

/** The core and the messenger backend (log out, push token, device info, compose, posts channel) against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class CoreBackendTest {

    companion object {
        /**
         * Started once for the whole class; tearDown only cycles it.
         */
        @BeforeClass @JvmStatic fun startServer() = TestBackend.start()
    }

    private val app get() = RuntimeEnvironment.getApplication() as App
    private val groupId get() = AppHelper.postsGroupId

    /** Rx2 io work runs in place, so the background sends and caching are done when a call returns. */
    @Before fun setUp() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        // Removes messages cached by an earlier test, since several tests check what the local
        // store holds.
        Syncer.cleanDatabase()
    }

    /** Logging out, posting and device info change the server's state: each test gets a fresh one. */
    @After fun tearDown() {
        RxJavaPlugins.reset()
        Syncer.cleanDatabase()
        TestBackend.stop()
        // TestBackend reuses its saved port, so grouvi.server keeps the same address after the
        // restart.
        TestBackend.start()
    }

    private fun logIn(token: String, userId: Long) {
        // No login request is made, so the token must be one the server already knows, such as
        // reader-token or editor-token below.
        Preferences.authData = AuthData().apply { accessToken = token; deviceId = userId }
        AppSession.user = GsonFactory.gson.fromJson("""{"id": $userId, "full_name": "User $userId"}""", User::class.java)
    }

    private fun devicesCurrent(token: String) =
        (URL(System.getProperty("grouvi.server") + "/messenger.example/devices/current").openConnection() as HttpURLConnection)
            .apply { setRequestProperty("Authorization", "Bearer $token") }

    /** What the server keeps for the device signed in with token. */
    private fun device(token: String): JsonObject =
        GsonFactory.gson.fromJson(devicesCurrent(token).inputStream.reader().readText(), JsonObject::class.java)

    /** A mosquitto broker on a free port, named by grouvi.mqtt while block runs. */
    private fun withBroker(block: () -> Unit) {
        // Binding port 0 and closing the socket at once gives a port that was free a moment ago.
        val port = ServerSocket(0).use { it.localPort }
        val broker = ProcessBuilder("/usr/sbin/mosquitto", "-p", "$port")
            .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start()
        System.setProperty("grouvi.mqtt", "tcp://localhost:$port")
        try {
            // Connecting fails until the broker listens; runCatching turns each refusal into a
            // retry, and idleUntil fails after ten seconds.
            idleUntil { runCatching { Socket("localhost", port).close() }.isSuccess }
            block()
        } finally {
            System.clearProperty("grouvi.mqtt")
            broker.destroy()
            // Waits for the broker process to exit before the test goes on.
            broker.waitFor()
        }
    }

    @Test
    fun logOutForgetsTheDeviceDropsTheSessionAndSocketAndRestartsTheMainScreen() {
        logIn("reader-token", 1)
        // A membership for the posts group, which the checks below expect logout to empty.
        AppSession.membershipIds.put(groupId, 11)
        // Fills the local store with three posts, so the empty read after logout shows the cache
        // was cleared.
        PostsManager.getPostMessagesRemoteWithCaching(limit = 3).blockingFirst()
        withBroker {
            SocketManager.subscribeChannel(GsonFactory.gson.fromJson("""{"id": 11, "channel_id": 1}""", Membership::class.java))
            // The socket must be connected first, or the disconnect check after logout would prove
            // nothing.
            idleUntil { SocketManager.isConnected() }

            AppSession.logoutWithResponse()
            // Logout ends by starting an activity, so that start marks when it is done.
            idleUntil { shadowOf(app).peekNextStartedActivity() != null }
            assertFalse(SocketManager.isConnected())
            assertFalse(SocketManager.stateSubject.value)
        }
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        val newTask = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        // Masking with both flags checks that each one is set, while other flags may also be
        // present.
        assertEquals(newTask, intent.flags and newTask)
        assertNull(Preferences.authData)
        assertFalse(AppSession.isLoggedIn())
        assertEquals(0, AppSession.membershipIds.size())
        assertTrue(MessagesManager.getBeforeRx2(groupId, null, 10).blockingFirst().isEmpty())
        // The old token is refused, so the device was removed on the server and not only locally.
        assertEquals(401, devicesCurrent("reader-token").responseCode)
    }

    @Test
    fun appStartRequestsAPushTokenAndSendsItWithTheDeviceUid() {
        logIn("reader-token", 1)
        // Play services as the instance ID library finds it: a package holding the SEND permission.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.google.android.gms"
            requestedPermissions = arrayOf("com.google.android.c2dm.permission.SEND")
            requestedPermissionsFlags = intArrayOf(PackageInfo.REQUESTED_PERMISSION_GRANTED)
        })
        // Runs the app's start-up again with the session already set.
        app.onCreate()

        // It answers the app's token request through the request's messenger.
        var request: Intent? = null
        // Takes the first TOKEN_REQUEST broadcast and keeps it in request through also.
        idleUntil { shadowOf(app).broadcastIntents.toList().firstOrNull { it.action == "com.google.iid.TOKEN_REQUEST" }.also { request = it } != null }
        // The request's kid is put in front of the token, and the check below expects fcm-token-1
        // alone, so the reply must carry that prefix.
        val reply = Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", request!!.getStringExtra("kid") + "fcm-token-1")
        request!!.getParcelableExtra<Messenger>("google.messenger")!!.send(Message.obtain().apply { obj = reply })

        // The token reaches the server in the background, so the test polls until it is there.
        idleUntil { device("reader-token").has("push_token") }
        assertEquals("fcm-token-1", device("reader-token")["push_token"].asString)
        assertEquals(DeviceHelper.androidUid, device("reader-token")["uid"].asString)
    }

    @Test
    fun appStartSendsTheDeviceInfoOncePerChangeAndOnlyWhenLoggedIn() {
        // The default locale is restored in finally, since the test changes it twice.
        val locale = Locale.getDefault()
        try {
            logIn("reader-token", 1)
            app.onCreate()
            // No waiting is needed here: onCreate has already sent the info when it returns.
            assertEquals("android", device("reader-token")["platform"].asString)
            assertEquals(DeviceHelper.androidUid, device("reader-token")["uid"].asString)

            // A marker the server keeps until the app sends its info again.
            ApiClient.service.sendDeviceInfo(hashMapOf("lang" to "marker")).blockingAwait()
            // Nothing has changed since the last send, so start-up sends nothing and the marker
            // stays.
            app.onCreate()
            assertEquals("marker", device("reader-token")["lang"].asString)

            Locale.setDefault(Locale.GERMAN)
            // A new locale counts as a change, so the info goes out again with lang de.
            app.onCreate()
            assertEquals("de", device("reader-token")["lang"].asString)

            AppSession.user = null
            Locale.setDefault(Locale.FRENCH)
            // With no session user the sync sends nothing, so the server still holds de rather
            // than fr.
            DeviceHelper.syncDeviceInfoToServer()
            assertEquals("de", device("reader-token")["lang"].asString)
        } finally {
            Locale.setDefault(locale)
        }
    }

    @Test
    fun theAppOwnerPublishesAPostFromAYoutubeLink() {
        logIn("editor-token", 2)
        // Spaces around the link are accepted, and it still yields a video attachment.
        val attachment = PostsManager.generateYoutubePreviewAttachmentFromUrl("  https://youtu.be/dQw4w9WgXcQ ").blockingGet()
        PostsManager.createPost(attachment, listOf("Security")).blockingAwait()

        // single() also checks that exactly one post comes back for this request.
        val newest = PostsManager.getPostMessagesWithHashtags(null, 1, listOf("Security")).blockingFirst().single()
        assertEquals("dQw4w9WgXcQ", newest.youtubeVideoId)
    }

    @Test
    fun aPostTheOwnerCreatesReachesTheOpenPostsFeedThroughTheSocket() {
        logIn("editor-token", 2)
        // Records user 2 as owner of channel 1 before the feed opens.
        MembershipsManager.update(listOf(GsonFactory.gson.fromJson("""{"id": 12, "channel_id": 1, "role": "owner"}""", Membership::class.java))).toBlocking().single()
        withBroker {
            val host = Robolectric.buildActivity(FragmentHostActivity::class.java).setup().get()
            host.show(PostsFragment.newInstance())
            val list = host.findViewById<RecyclerView>(R.id.recycler_view)!!
            fun newestIsAVideo() = list.getChildAt(0)?.findViewById<View>(R.id.video_icon)?.visibility == View.VISIBLE
            // Waits for a post from the initial data and a connected socket, so the new post can
            // arrive live.
            idleUntil { list.textView("Our new desk setup for reviewing phones.") != null && SocketManager.stateSubject.value }
            assertFalse(newestIsAVideo())

            val video = PostsManager.generateYoutubePreviewAttachmentFromUrl("https://youtu.be/aqz-KE-bpKQ").blockingGet()
            // The test never reloads the list, so the new video must reach the first row on its
            // own.
            PostsManager.createPost(video, listOf("Android")).blockingAwait()
            idleUntil { newestIsAVideo() }
        }
    }

    @Test
    fun postMessagesArePagedCachedRefreshedAndTrimmed() {
        val first = PostsManager.getPostMessages(null, 5).blockingFirst()
        // Newest first: the first page holds serials 15 down to 11.
        assertEquals(listOf(15L, 14, 13, 12, 11), first.map { it.serial })
        // 11 is the oldest serial shown, so the next page starts below it at 10.
        assertEquals(listOf(10L, 9, 8, 7, 6), PostsManager.getPostMessages(11, 5).blockingFirst().map { it.serial })

        TestBackend.stop()
        // With the server down, the same page comes from the local store, articles included.
        val cached = PostsManager.getPostMessages(null, 5).blockingFirst()
        assertEquals(first.map { it.serverId }, cached.map { it.serverId })
        assertNotNull(cached.first { it.articleId != null }.article)
        assertEquals(3, PostsManager.getPostMessagesCount(12).blockingFirst())
        TestBackend.start()

        // A stale stored copy is fetched again from the server.
        val stale = cached.first { it.serial == 12L }.apply { likesCount = 99 }
        // Writes the edited copy over the stored one, as if it had gone stale.
        MessagesManager.rawUpdateRx2(listOf(stale)).blockingFirst()
        PostsManager.updatePostMessages(12)
        assertNotEquals(99, PostsManager.getPost(stale.serverId).blockingFirst().likesCount)

        PostsManager.deletePostMessagesBefore(12)
        // The store held serials 15 to 6; deleting before 12 leaves 15 to 12.
        assertEquals(listOf(15L, 14, 13, 12), MessagesManager.getBeforeRx2(groupId, null, 20).blockingFirst().map { it.serial })
    }

    @Test
    fun categoriesSearchAndArticlesByIdAndByUrl() {
        logIn("reader-token", 1)
        // The posts channel's tags that are also categories, all active while the member chose none.
        val categories = PostsManager.getCategories().blockingFirst()
        assertEquals(listOf("Android", "Internet", "Security", "Programming", "Windows", "Productivity"), categories.map { it.name })
        assertTrue(categories.all { it.active })
        // The member's choice comes first and active, the rest inactive.
        MembershipsManager.update(listOf(GsonFactory.gson.fromJson("""{"id": 11, "channel_id": 1, "hashtags": ["Windows", "Security"]}""", Membership::class.java))).toBlocking().single()
        // The member's tags lead in the order given, Windows before Security, and the rest keep
        // their earlier order.
        assertEquals(listOf("Windows" to true, "Security" to true, "Android" to false, "Internet" to false, "Programming" to false, "Productivity" to false),
            PostsManager.getCategories().blockingFirst().map { it.name to it.active })

        // An empty query returns all 15 posts of the group.
        val all = PostsManager.searchApi(groupId, "", null, 1, 20).blockingFirst()
        assertEquals(15, all.size)
        val android = PostsManager.searchApi(groupId, "android", null, 1, 20).blockingFirst()
        assertTrue(android.isNotEmpty() && android.size < all.size)
        assertEquals(all.count { it.articleId != null }, PostsManager.searchSavedPosts(groupId, null, 1, 20).blockingFirst().size)
        // toList is used because with no group the stream may emit nothing at all.
        assertTrue(PostsManager.searchApi(null, "android", null, 1, 20).toList().blockingGet().isEmpty())

        // Destructuring takes the first two article attachments: one is fetched by id, the other
        // by URL.
        val (byId, byUrl) = all.mapNotNull { it.articleAttachment }
        assertEquals(byId.title, PostsManager.getArticle(byId.id).blockingFirst().title)
        assertEquals(byUrl.id, PostsManager.getArticle(byUrl.url!!).blockingFirst().id)
        // Both are kept in the local store.
        TestBackend.stop()
        // With the server down, both articles are found again, by id and by URL.
        assertEquals(byId.id, PostsManager.getArticle(byId.id).blockingFirst().id)
        assertEquals(byUrl.id, PostsManager.getArticle(byUrl.url!!).blockingFirst().id)
    }

    @Test
    fun appStartMovesTheLegacyTokenIntoAuthDataOnceAndRestoresTheLegacyUser() {
        // A fresh install starts logged out.
        assertNull(Preferences.authData)
        assertFalse(AppSession.isLoggedIn())

        val prefs = Preferences.preferences
        // commit writes at once, so the onCreate call below reads these values.
        prefs.edit().putString("access_token", "reader-token").putLong("device_id", 0).commit()
        app.onCreate()
        // A device_id of 0 is not moved: there is no auth data, and the legacy keys stay.
        assertNull(Preferences.authData)
        assertTrue(prefs.contains("access_token") && prefs.contains("device_id"))

        prefs.edit().putLong("device_id", 7).commit()
        DatabaseHelper.use {
            it.execSQL("CREATE TABLE IF NOT EXISTS settings (key TEXT PRIMARY KEY, value TEXT)")
            // CREATE TABLE IF NOT EXISTS lets this run whether or not the table is already there.
            it.execSQL("INSERT OR REPLACE INTO settings VALUES (?, ?)", arrayOf("user", """{"id": 1}"""))
        }
        app.onCreate()
        assertEquals("reader-token", Preferences.authData!!.accessToken)
        assertEquals(7L, Preferences.authData!!.deviceId)
        // After the move both legacy keys are gone, so a later start has nothing left to move.
        assertFalse(prefs.contains("access_token") || prefs.contains("device_id"))
        assertEquals(1L, AppSession.user!!.id)
    }

    // ---- rules ----

    @Test
    fun composeRefusesBlankAndNonVideoLinksAndPostsFromOthersThanTheOwner() {
        logIn("reader-token", 1)
        // Returns the error the attachment call fails with, or null when it succeeds.
        fun error(url: String) = runCatching { PostsManager.generateYoutubePreviewAttachmentFromUrl(url).blockingGet() }.exceptionOrNull()
        assertTrue(error(" ") is PostComposeModule.EmptyUrlException)
        val notVideo = error("https://example.com/some-article")
        // A non-video link fails with an IllegalArgumentException that is not the empty-link one.
        assertTrue(notVideo is IllegalArgumentException && notVideo !is PostComposeModule.EmptyUrlException)

        val video = PostsManager.generateYoutubePreviewAttachmentFromUrl("https://www.youtube.com/watch?v=dQw4w9WgXcQ").blockingGet()
        // Completable.blockingGet returns the error instead of throwing; user 1 gets a 403.
        assertEquals(403, (PostsManager.createPost(video, emptyList()).blockingGet() as HttpException).code())
    }

    @Test
    fun logOutWithTheServerDownStillLogsOutHere() {
        logIn("reader-token", 1)
        TestBackend.stop()
        AppSession.logoutWithResponse()
        // The local logout still runs and restarts the main screen even though the server call
        // fails.
        idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        assertNull(Preferences.authData)
        assertFalse(AppSession.isLoggedIn())
    }
}
