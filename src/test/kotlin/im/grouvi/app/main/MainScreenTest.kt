/*
 * Drives MainActivity under Robolectric from launch through its bottom-bar tabs. It checks which
 * fragment each tab holds, what the feed, trending, videos, categories and settings screens show,
 * and which intents a tap starts. Each test gets a fresh activity from launch() and switches tabs
 * with tab(), which drains the main looper before looking the fragment up by its pager tag. Views
 * are then found by id or by their visible text through views() and texts(). Server reachability
 * is switched with TestBackend.stop and start, emptyTheCache wipes the posts table before every
 * test, and started intents are consumed in order through nextStarted().
 */
package im.grouvi.app.main

import android.arch.lifecycle.ViewModelProviders
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.support.v4.app.DialogFragment
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.gardevia.rateus.base.RateUsDialog
import im.grouvi.app.App
import im.grouvi.app.R
import im.grouvi.app.TestBackend
import im.grouvi.app.adapters.holders.AdHolder
import im.grouvi.app.core.Preferences
import im.grouvi.app.idleUntil
import im.grouvi.app.main.data.MuoDatabase
import im.grouvi.app.main.presentation.categories.CategoriesFragment
import im.grouvi.app.main.presentation.category.PostCategoryActivity
import im.grouvi.app.main.presentation.main.MainActivity
import im.grouvi.app.main.presentation.player.PlayerActivity
import im.grouvi.app.main.presentation.playlist.PlaylistsFragment
import im.grouvi.app.main.presentation.post.PostActivityV2
import im.grouvi.app.main.presentation.posts.PostsFragmentV2
import im.grouvi.app.main.presentation.posts.PostsViewModelV2
import im.grouvi.app.main.presentation.settings.SettingsFragmentV2
import im.grouvi.app.main.presentation.trending.TrendingFragment
import im.grouvi.app.ui.dialogs.RateAppDialogFragment
import im.grouvi.app.ui.fragments.BaseTabFragment
import im.grouvi.app.util.getAttr
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotSame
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import tr.xip.errorview.ErrorView

/** The main screen as the launcher starts it, its five tabs, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    companion object {
        @BeforeClass @JvmStatic fun startServer() = TestBackend.start()
    }

    /**
     * A getter, so the application is read fresh at each use rather than captured once when the
     * test instance is built.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * The delete runs on io because Room refuses queries on the main thread, and blockingAwait
     * holds the test until the table is empty, so no test sees posts another test cached.
     */
    @Before fun emptyTheCache() {
        Completable.fromAction { MuoDatabase.getDatabase(App.context).postsDao().deleteAll() }
            .subscribeOn(Schedulers.io()).blockingAwait()
    }

    /**
     * After every test the server is started again, so a test that ends with it stopped cannot
     * leave the next test without one.
     */
    @After fun tearDown() = TestBackend.start()

    /**
     * By default this uses the launcher intent for the app's own package, and the !! fails the
     * test if there is none. setup() takes the activity through create, start, postCreate, resume
     * and visible, so the returned controller's activity is already on screen.
     */
    private fun launch(intent: Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup()

    /**
     * Runs every task queued on the main looper, so posted UI work such as fragment transactions
     * and adapter updates is done before the next assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Selects the tab as a tap on the bottom bar does; the tab's fragment. */
    private fun tab(main: MainActivity, position: Int): Fragment {
        main.findViewById<AHBottomNavigation>(R.id.bottom_navigation).currentItem = position
        idle()
        // This is the tag FragmentPagerAdapter gives the fragments it adds,
        // "android:switcher:<pager id>:<position>"; position 2 finds the fragment for the third
        // page. The !! fails if that page was never created.
        return main.supportFragmentManager.findFragmentByTag("android:switcher:${R.id.view_pager}:$position")!!
    }

    /**
     * Lists v and every descendant depth-first, with each parent before its children, and a
     * non-ViewGroup gives only itself. For example, a layout holding two TextViews yields three
     * views.
     */
    private fun views(v: View): List<View> =
        listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /**
     * Keeps only TextViews that are shown (visible, with every ancestor visible, and attached), so
     * text in a GONE error view or an unselected page is not counted. Buttons are TextViews, so
     * their labels are included.
     */
    private fun texts(v: View) = views(v).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }

    /** Taps the middle of the text shown as [text], as a finger does: the view on top there takes the click. */
    private fun tap(root: View, text: String) {
        // first throws if no shown TextView has exactly this text, which fails the test. When
        // several match, the first in depth-first order is tapped.
        val v = views(root).filterIsInstance<TextView>().first { it.isShown && it.text.toString() == text }
        // The view's top-left in window coordinates, which is what the root view's
        // dispatchTouchEvent expects. Adding half the size aims at the centre, so a 200x40 view at
        // (10, 300) is touched at (110, 320).
        val at = IntArray(2).also { v.getLocationInWindow(it) }
        val now = SystemClock.uptimeMillis()
        // Sending the events through the root, instead of calling performClick on v, lets the
        // hierarchy choose the view that handles the touch. The click therefore lands on a
        // clickable row that contains the text. Both events share one timestamp and a metaState of
        // 0.
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            v.rootView.dispatchTouchEvent(MotionEvent.obtain(now, now, it, at[0] + v.width / 2f, at[1] + v.height / 2f, 0))
        }
        idle()
    }

    /**
     * Each call removes the next started-activity intent from the shadow application's queue, so
     * calls consume intents in the order they were started. The !! fails if nothing further was
     * started.
     */
    private fun nextStarted() = shadowOf(app).nextStartedActivity!!

    /**
     * Share and contact actions wrap their intent in a chooser; this checks the wrapper and
     * returns the inner intent.
     */
    private fun chosen(intent: Intent): Intent {
        assertEquals(Intent.ACTION_CHOOSER, intent.action)
        return intent.getParcelableExtra(Intent.EXTRA_INTENT)!!
    }

    /**
     * Setting isRefreshing only shows the spinner and does not notify anyone. The private
     * mListener is therefore read by reflection and its onRefresh called, as a pull gesture would;
     * getDeclaredField throws if the class has no such field.
     */
    private fun swipeToRefresh(layout: SwipeRefreshLayout) {
        layout.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    @Test
    fun startShowsFiveTabsThatSwitchAndBackReturnsToTheFirst() {
        val main = launch().get()
        val pager = main.findViewById<ViewPager>(R.id.view_pager)
        assertEquals(5, main.findViewById<AHBottomNavigation>(R.id.bottom_navigation).itemsCount)
        // Tab order is fixed: position i must hold the i-th class, and that fragment must report
        // active once selected.
        listOf(PostsFragmentV2::class, TrendingFragment::class, PlaylistsFragment::class,
            CategoriesFragment::class, SettingsFragmentV2::class).forEachIndexed { i, kind ->
            val fragment = tab(main, i)
            assertEquals(i, pager.currentItem)
            assertTrue(kind.isInstance(fragment) && (fragment as BaseTabFragment).active)
        }
        // Back from the last tab (position 4) returns to tab 0 without finishing; only a back
        // press on tab 0 finishes the activity.
        main.onBackPressed()
        assertEquals(0, pager.currentItem)
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun startExtrasShowTheWarningAndFollowDeepLinks() {
        // An intent built with a string resource makes the activity show a dialog fragment tagged
        // "warning_alert" containing that string.
        val warned = launch(MainActivity.getIntentAsNewTask(app, R.string.error_network)).get()
        val warning = warned.supportFragmentManager.findFragmentByTag("warning_alert") as DialogFragment
        assertTrue(warning.dialog!!.isShowing)
        assertTrue(texts(warning.dialog!!.window!!.decorView).contains(app.getString(R.string.error_network)))

        // MainActivity.start puts the link in key_uri; a web link opens the post by URL, an app link by id.
        MainActivity.start(warned, Uri.parse("https://posts.example/how-to-speed-up-wifi"))
        // Robolectric records started activities instead of running them, so the MainActivity
        // intent that start queued is launched here by hand. That new activity must then start the
        // post screen, which the next nextStarted() reads.
        launch(nextStarted())
        nextStarted().let {
            assertEquals(PostActivityV2::class.java.name, it.component!!.className)
            assertEquals("https://posts.example/how-to-speed-up-wifi", it.getStringExtra("post_url"))
        }
        MainActivity.start(warned, Uri.parse("grouvi://posts/1002"))
        launch(nextStarted())
        // The default of -1 makes a missing extra fail as a plain mismatch.
        assertEquals(1002, nextStarted().getIntExtra("post_id", -1))
    }

    @Test
    fun everyFifthLaunchAsksForARatingAndANightModeChangeRecreates() {
        // The first four launches show no "rate_app" dialog and the fifth does, so the launch
        // count carries across activity instances within the test.
        repeat(4) { assertNull(launch().get().supportFragmentManager.findFragmentByTag("rate_app")) }
        val controller = launch()
        assertTrue(controller.get().supportFragmentManager.findFragmentByTag("rate_app") is RateAppDialogFragment)

        val before = controller.get()
        // The preference is changed while the activity runs, and the pause and resume cycle then
        // leads the same controller to hold a different instance, meaning the activity was
        // recreated.
        Preferences.isPostsNightModeEnabled = true
        controller.pause().resume()
        idle()
        assertNotSame(before, controller.get())
    }

    @Test
    fun postsFeedPagesRefreshesAndOpensOrSharesAPost() {
        val main = launch().get()
        val feed = tab(main, 0).view!!
        val list = feed.findViewById<RecyclerView>(R.id.recycler_view)
        // The feed counts as loaded once this title is shown in the list.
        idleUntil { texts(list).contains("10 Hidden Android Settings Worth Turning On") }

        list.scrollToPosition(4)
        idle()
        // The fifth row, at position 4, must be an ad row rather than a post.
        assertTrue(list.findViewHolderForAdapterPosition(4) is AdHolder)
        val rows = list.adapter!!.itemCount
        // Scrolling to the last row must load another page, which shows as the adapter count
        // growing past rows.
        list.scrollToPosition(rows - 1)
        idleUntil { list.adapter!!.itemCount > rows }

        swipeToRefresh(feed.findViewById(R.id.swipe_refresh))
        // The spinner going off marks the end of the refresh that swipeToRefresh started.
        idleUntil { !feed.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing }
        list.scrollToPosition(0)
        idle()

        // A refresh (after a new post, or back in the foreground) adds posts newer than the listed
        // ones: here the newest, taken off the list.
        val model = ViewModelProviders.of(tab(main, 0)).get(PostsViewModelV2::class.java)
        val newest = model.posts.removeAt(0)
        list.adapter!!.notifyDataSetChanged()
        // The post removed above must come back at the top, matched by id, so refresh() has to
        // prepend posts newer than the current first one.
        model.refresh()
        idleUntil { model.posts.firstOrNull()?.id == newest.id }

        // Tapping the row with this title opens the post screen with its id.
        tap(list, "10 Hidden Android Settings Worth Turning On")
        nextStarted().let {
            assertEquals(PostActivityV2::class.java.name, it.component!!.className)
            assertEquals(1001, it.getIntExtra("post_id", -1))
        }
        // After the refresh, row 0 holds the newest post again. Its share button must send text
        // that begins with its title followed by " >>" and a newline.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.share_button).performClick()
        idle()
        val shared = chosen(nextStarted())
        assertEquals(Intent.ACTION_SEND, shared.action)
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("10 Hidden Android Settings Worth Turning On >>\n"))
    }

    @Test
    fun feedErrorViewRetriesAndTheCacheServesWhenTheServerIsDown() {
        // With the server stopped and the cache already emptied, the first load has nothing to
        // show, so the error view appears and the list is hidden.
        TestBackend.stop()
        val feed = tab(launch().get(), 0).view!!
        val list = feed.findViewById<RecyclerView>(R.id.recycler_view)
        val error = feed.findViewById<ErrorView>(R.id.posts_error_view)
        idleUntil { error.visibility == View.VISIBLE }
        assertEquals(View.GONE, list.visibility)

        TestBackend.start()
        // After the server restarts, a retry must load the feed and hide the error view.
        error.findViewById<View>(R.id.error_retry).performClick()
        idleUntil { texts(list).contains("10 Hidden Android Settings Worth Turning On") }
        assertEquals(View.GONE, error.visibility)

        // A second launch with the server down must still list the post, which comes from the rows
        // the retry cached.
        TestBackend.stop()
        val offline = tab(launch().get(), 0).view!!.findViewById<RecyclerView>(R.id.recycler_view)
        idleUntil { texts(offline).contains("10 Hidden Android Settings Worth Turning On") }
    }

    @Test
    fun trendingShowsTheErrorViewThenListsAndOpensAPost() {
        TestBackend.stop()
        val trending = tab(launch().get(), 1).view!!
        val error = trending.findViewById<ErrorView>(R.id.fragment_error_view)
        idleUntil { error.visibility == View.VISIBLE }

        TestBackend.start()
        error.findViewById<View>(R.id.error_retry).performClick()
        val list = trending.findViewById<RecyclerView>(com.gardevia.makeuseof.R.id.fragment_recycler)
        idleUntil { list.isShown && list.childCount > 0 }
        assertEquals(View.GONE, error.visibility)

        // The title to tap is taken from the repository: the trending post with the latest
        // createdAt. Its id must then arrive in the started intent. The !! fails on an empty list
        // or a null createdAt.
        val newest = App.postsRepository.getTrendingPosts().subscribeOn(Schedulers.io()).blockingFirst().maxByOrNull { it.createdAt!! }!!
        tap(list, newest.title!!)
        assertEquals(newest.id, nextStarted().getIntExtra("post_id", -1))
    }

    @Test
    fun videosTabListsPlaylistsAndOpensThePlayer() {
        val videos = tab(launch().get(), 2).view!!
        idleUntil { texts(videos).containsAll(listOf("Android Tips", "5 Android Tricks in 5 Minutes")) }
        // A failed refresh keeps the list and says so briefly.
        TestBackend.stop()
        // With the server down this refresh fails. The playlists must stay listed and the error
        // view must stay GONE.
        swipeToRefresh(videos.findViewById(R.id.fragment_playlists_refresh))
        idleUntil { !videos.findViewById<SwipeRefreshLayout>(R.id.fragment_playlists_refresh).isRefreshing }
        TestBackend.start()
        assertTrue(texts(videos).contains("Android Tips"))
        assertEquals(View.GONE, videos.findViewById<View>(R.id.fragment_playlists_error_view).visibility)
        tap(videos, "5 Android Tricks in 5 Minutes")
        nextStarted().let {
            assertEquals(PlayerActivity::class.java.name, it.component!!.className)
            // The player intent carries both the video id and the id of the playlist it came from.
            assertEquals(301, it.getIntExtra("video_id", -1))
            assertEquals(11, it.getIntExtra("playlist_id", -1))
        }
    }

    @Test
    fun categoriesGridOpensTheCategorysPosts() {
        val grid = tab(launch().get(), 3).view!!
        idleUntil { texts(grid).containsAll(listOf("Android", "Internet", "Security", "Programming")) }
        tap(grid, "Security")
        val opened = nextStarted()
        assertEquals(PostCategoryActivity::class.java.name, opened.component!!.className)

        // The recorded category intent is launched by hand, since Robolectric does not start it.
        val category = Robolectric.buildActivity(PostCategoryActivity::class.java, opened).setup().get()
        val list = category.findViewById<RecyclerView>(com.gardevia.makeuseof.R.id.posts_recyclerview)
        idleUntil { texts(list).contains("How to Spot a Phishing Email") }
        // The category's name must be shown somewhere on the category screen.
        assertTrue(texts(category.window.decorView).contains("Security"))
        tap(list, "How to Spot a Phishing Email")
        assertEquals(1003, nextStarted().getIntExtra("post_id", -1))
    }

    @Test
    fun settingsNightModeRowRecreatesTheScreenInTheDarkTheme() {
        val controller = launch()
        val day = controller.get()
        // Tapping the dark-mode row must set the preference and leave the same controller holding
        // a new activity. That activity's theme must resolve PrimaryBackgroundColor differently,
        // and its settings switch must be checked.
        tab(day, 4).view!!.findViewById<View>(R.id.settings_dark_mode).performClick()
        idle()
        assertTrue(Preferences.isPostsNightModeEnabled)
        val night = controller.get()
        assertNotSame(day, night)
        assertNotEquals(day.theme.getAttr(R.attr.PrimaryBackgroundColor), night.theme.getAttr(R.attr.PrimaryBackgroundColor))
        assertTrue(tab(night, 4).view!!.findViewById<Switch>(R.id.settings_dark_mode_switch).isChecked)
    }

    @Test
    fun settingsContactShareRateOtherAppsAndVersion() {
        // Registers an activity that accepts ACTION_SENDTO mailto intents in the shadow package
        // manager, so a mail intent resolves while the contact row is tested.
        val mail = ComponentName("mail.example", "mail.example.Compose")
        shadowOf(app.packageManager).addActivityIfNotPresent(mail)
        shadowOf(app.packageManager).addIntentFilterForActivity(mail,
            IntentFilter(Intent.ACTION_SENDTO).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("mailto") })
        val settings = tab(launch().get(), 4).view!!
        // The version row must show exactly this text.
        assertEquals("v3.24.36", settings.findViewById<TextView>(R.id.settings_app_version).text.toString())

        settings.findViewById<View>(R.id.settings_contact_us).performClick()
        chosen(nextStarted()).let {
            assertEquals(Intent.ACTION_SENDTO, it.action)
            assertTrue(it.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.isNotEmpty())
        }
        settings.findViewById<View>(R.id.settings_share_this_app).performClick()
        assertTrue(chosen(nextStarted()).getStringExtra(Intent.EXTRA_TEXT)!!.contains("https://share.example/app"))
        settings.findViewById<View>(R.id.settings_other_muo_apps).performClick()
        assertEquals("market://developer?id=YOUR_DEVELOPER_ID", nextStarted().dataString)
        settings.findViewById<View>(R.id.settings_rate_us).performClick()
        // The rate row shows its dialog directly rather than starting an activity, so the latest
        // alert dialog is checked instead.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().let { it is RateUsDialog && it.isShowing })
    }
}
