/*
 * Robolectric tests of AppsView against the local server. Each test builds a bare activity holding
 * an AppsView and idles the main looper until rows appear. AppsRepository's single instance is
 * destroyed after each test, and once mid-test, so a new view must load again instead of reusing
 * the earlier data. Where a test needs the network path, the saved catalog is overwritten with an
 * empty list, so no cached apps hide the error row.
 */
package com.gardevia.appslist

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.gardevia.appslist.data.AppsRepository
import com.gardevia.appslist.data.local.LocalDataSource
import com.gardevia.appslist.data.remote.RemoteDataSource
import com.gardevia.appslist.view.AppsView
import im.grouvi.app.TestBackend
import im.grouvi.app.idleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppsViewTest {

    @Before fun setUp() = TestBackend.start()

    @After fun tearDown() {
        // Some tests stop the server; starting it again here leaves it running for the next test.
        TestBackend.start()
        AppsRepository.destroyInstance()
    }

    private fun showAppsView(): Pair<Activity, AppsView> {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Built from an attribute set with av_scrollable true, as layout inflation would pass it.
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.av_scrollable, "true").build()
        val view = AppsView(activity, attrs)
        activity.setContentView(view)
        return activity to view
    }

    /**
     * Rows without an R.id.app_name TextView, such as the error or loading row, are skipped.
     */
    private fun names(view: AppsView) = (0 until view.childCount)
        .mapNotNull { view.getChildAt(it).findViewById<TextView>(R.id.app_name)?.text?.toString() }

    @Test
    fun loadsTheCatalogLeavesOwnAppOutCachesItAndOpensAnApp() {
        val (activity, view) = showAppsView()
        idleUntil { names(view).isNotEmpty() }
        val shown = names(view)
        assertEquals(3, shown.size)

        view.getChildAt(0).performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertTrue(opened.dataString!!.contains("details?id="))

        // The next start reads the saved catalog while the server is down.
        TestBackend.stop()
        // Without this the second view would get the existing instance, and the test would not
        // show that the saved catalog is read.
        AppsRepository.destroyInstance()
        val (_, again) = showAppsView()
        idleUntil { names(again).isNotEmpty() }
        assertEquals(shown, names(again))
        // Nothing is loading and nothing failed: the trailing row shows no spinner, error or Retry.
        assertFalse((0 until again.childCount).map { again.getChildAt(it) }.single { it.findViewById<View>(R.id.retry) != null }.isShown)
    }

    @Test
    fun showsTheErrorRowWhenTheServerIsDownAndLoadsOnRetry() {
        TestBackend.stop()
        // An empty saved catalog leaves nothing to show offline, so the error row is what must
        // appear.
        LocalDataSource.getInstance(Robolectric.buildActivity(Activity::class.java).get()).saveApps(ArrayList())
        val (_, view) = showAppsView()
        idleUntil { view.childCount > 0 && view.getChildAt(0).findViewById<TextView>(R.id.error_message)?.isShown == true }

        TestBackend.start()
        view.getChildAt(0).findViewById<View>(R.id.retry).performClick()
        idleUntil { names(view).size == 3 }
    }

    @Test
    fun anErrorAnswerWithNoMessageAlsoShowsTheErrorRow() {
        LocalDataSource.getInstance(Robolectric.buildActivity(Activity::class.java).get()).saveApps(ArrayList())
        val server = System.getProperty("grouvi.server")
        // The server answers 404 at this address, an error that carries no message.
        System.setProperty("grouvi.server", "$server/missing")
        try {
            val (_, view) = showAppsView()
            idleUntil { view.childCount > 0 && view.getChildAt(0).findViewById<TextView>(R.id.error_message)?.isShown == true }
        } finally {
            System.setProperty("grouvi.server", server)
        }
    }
}
