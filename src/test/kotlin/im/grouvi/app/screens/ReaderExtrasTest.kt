/*
 * Robolectric tests for three reader screens: the guides grid in GuidesFragment, followed
 * categories in PostCategoriesActivity, and post search in PostSearchActivity. Guides and search
 * results come from TestBackend, and the test logs in to read categories and memberships. The
 * guides test stops the server to reach the error view and starts it again for the retry, and
 * tearDown restarts it after each test in case an assert failed in between. The categories test
 * writes the membership's hashtags on the server and empties them in a finally block.
 */
package im.grouvi.app.screens

import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.support.v7.widget.Toolbar
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import im.grouvi.app.App
import im.grouvi.app.R
import im.grouvi.app.TestBackend
import im.grouvi.app.core.MembershipsManager
import im.grouvi.app.entity.Membership
import im.grouvi.app.idleUntil
import im.grouvi.app.main.presentation.categories.PostCategoriesViewModel
import im.grouvi.app.main.presentation.guides.GuidesFragment
import im.grouvi.app.main.presentation.guides.recycler.GuideViewHolder
import im.grouvi.app.main.presentation.post.PostActivityV2
import im.grouvi.app.main.presentation.post.deprecated.PostActivity
import im.grouvi.app.ui.activities.PostCategoriesActivity
import im.grouvi.app.ui.activities.PostSearchActivity
import android.arch.lifecycle.ViewModelProviders
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The reader screens nothing starts yet: guides, followed categories, post search. */
@RunWith(RobolectricTestRunner::class)
class ReaderExtrasTest {

    /**
     * The backend starts once before any test runs.
     */
    companion object {
        @BeforeClass @JvmStatic fun startServer() = TestBackend.start()
    }

    /**
     * Leaves the server running even when a test failed while it was stopped.
     */
    @After fun tearDown() = TestBackend.start()

    /**
     * A shorter name for the application context used in intents and string lookups.
     */
    private val app get() = App.context

    @Test
    fun guidesGridOpensAGuideByUrlAndShowsTheErrorViewUntilARetryLoads() {
        val host = Robolectric.buildActivity(FragmentHostActivity::class.java).setup().get()
        host.show(GuidesFragment())
        val grid = host.findViewById<RecyclerView>(R.id.fragment_recycler)!!
        // Six guides, a short page: paging ends and the loading footer goes.
        idleUntil { grid.adapter!!.itemCount == 6 && grid.findViewHolderForAdapterPosition(0) != null }
        // The guides are laid out in two columns.
        assertEquals(2, (grid.layoutManager as GridLayoutManager).spanCount)
        grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.item_guide_selectable)!!.performClick()
        idleUntil { true }
        val opened = shadowOf(host).nextStartedActivity
        assertEquals(PostActivityV2::class.java.name, opened.component!!.className)
        // The first guide opens in PostActivityV2 by its url, taken from the repository with an
        // empty query.
        assertEquals(App.guidesRepository.getGuides("").blockingGet().first().url, opened.getStringExtra("post_url"))
        // A cell reused for a guide with no image shows no picture.
        val cell = grid.findViewHolderForAdapterPosition(0) as GuideViewHolder
        // A red drawable stands in for an image left over from the cell's earlier binding.
        cell.itemView.findViewById<ImageView>(R.id.item_guide_preview)!!.setImageDrawable(ColorDrawable(Color.RED))
        // Rebinding the cell to a guide with a null image must clear the preview rather than keep
        // the old drawable.
        cell.onBind(App.guidesRepository.getGuides("").blockingGet()[1].copy(image = null))
        assertNull(cell.itemView.findViewById<ImageView>(R.id.item_guide_preview)!!.drawable)

        // With the server stopped, a new host's fragment loads nothing and shows the error view.
        TestBackend.stop()
        val offline = Robolectric.buildActivity(FragmentHostActivity::class.java).setup().get()
        offline.show(GuidesFragment())
        val error = offline.findViewById<View>(R.id.fragment_error_view)!!
        idleUntil { error.visibility == View.VISIBLE }
        assertNotNull(error.textView(app.getString(R.string.error_network_subtitle)))
        TestBackend.start()
        // Retry loads again once the server is back, hiding the error and showing the list.
        error.findViewById<View>(R.id.error_retry)!!.performClick()
        val list = offline.findViewById<RecyclerView>(R.id.fragment_recycler)!!
        idleUntil { list.adapter!!.itemCount == 6 }
        assertEquals(View.GONE, error.visibility)
        assertEquals(View.VISIBLE, list.visibility)
    }

    @Test
    fun followedCategoriesAreToggledInEditModeAndSavedToTheMembership() {
        logIn()
        // Stores membership 11 for channel 1 locally and blocks until the update is done.
        MembershipsManager.update(listOf(Membership().apply { id = 11; channelId = 1 })).toBlocking().single()
        val activity = Robolectric.buildActivity(PostCategoriesActivity::class.java,
                Intent(app, PostCategoriesActivity::class.java)).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)!!
        // Waits for all four categories and for the last row to be bound.
        idleUntil { list.adapter!!.itemCount == 4 && list.findViewHolderForAdapterPosition(3) != null }
        // Editing is off in this app's configuration (AppHelper); the view model carries the switch.
        ViewModelProviders.of(activity).get(PostCategoriesViewModel::class.java).editEnabled = true
        activity.invalidateOptionsMenu()
        idleUntil { true }
        val menu = activity.findViewById<Toolbar>(R.id.toolbar)!!.menu
        assertTrue(menu.findItem(R.id.edit_button).isVisible)
        // Before editing, only the edit item is shown; in edit mode the ok item appears.
        assertFalse(menu.findItem(R.id.ok_button).isVisible)

        menu.performIdentifierAction(R.id.edit_button, 0)
        idleUntil { menu.findItem(R.id.ok_button).isVisible }
        // Tapping the Android row in edit mode changes its followed state, which is sent when ok
        // is pressed.
        list.textView("Android")!!.rowIn(list).findViewById<View>(R.id.item_category_selectable)!!.performClick()
        menu.performIdentifierAction(R.id.ok_button, 0)
        try {
            idleUntil { !menu.findItem(R.id.ok_button).isVisible }
            // After ok, the server's membership lists exactly these three hashtags, in this order,
            // with Android absent.
            assertTrue(messenger("memberships").contains("\"hashtags\":[\"Internet\",\"Security\",\"Programming\"]"))
            assertTrue(menu.findItem(R.id.edit_button).isVisible)
        } finally {
            // Empties the membership's hashtags again, whatever the asserts found.
            messenger("memberships/11/hashtags", "PUT", "[]")
        }
    }

    @Test
    fun searchNeedsThreeCharactersAndEachQueryReplacesTheLastResults() {
        val activity = Robolectric.buildActivity(PostSearchActivity::class.java,
                Intent(app, PostSearchActivity::class.java)).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.posts_recyclerview)!!
        // The SearchView is the action view of the toolbar's search item.
        val search = activity.findViewById<Toolbar>(R.id.toolbar)!!.menu.findItem(R.id.search).actionView as SearchView
        // Reads titles only from rows currently laid out, skipping rows that have no title view.
        fun titles() = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<android.widget.TextView>(R.id.title)?.text?.toString() }

        // Two characters are too few: the list holds only the row asking for more characters.
        search.setQuery("an", false)
        idleUntil { list.textView(app.getString(R.string.main_posts_search_min_symbols)) != null }
        assertEquals(1, list.adapter!!.itemCount)

        search.setQuery("android", false)
        // Waits until real results have replaced the minimum-characters row.
        idleUntil { list.adapter!!.itemCount > 1 && list.textView(app.getString(R.string.main_posts_search_min_symbols)) == null }
        val android = titles()
        assertTrue(android.isNotEmpty())

        search.setQuery("phishing", false)
        idleUntil { titles() == listOf("How to Spot a Phishing Email") }
        // A new query replaces the earlier results instead of adding to them.
        assertTrue(android.none { it in titles() })

        search.setQuery("zzzqqq", false)
        idleUntil { list.textView(app.getString(R.string.main_posts_search_no_results)) != null }
        // A query that matches nothing shows a single no-results row.
        assertEquals(1, list.adapter!!.itemCount)

        search.setQuery("phishing", false)
        idleUntil { titles().isNotEmpty() }
        // Tapping a result opens the older PostActivity with the post as the post_message extra.
        list.getChildAt(0).findViewById<View>(R.id.post_wrapper)!!.performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(PostActivity::class.java.name, opened.component!!.className)
        assertTrue(opened.getStringExtra("post_message")!!.contains("Phishing"))
        // The tap started exactly one activity.
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
