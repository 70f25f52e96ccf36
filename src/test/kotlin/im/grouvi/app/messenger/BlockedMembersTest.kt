/*
 * Robolectric tests of ManageBlockedUsersActivity for group 2, run against TestBackend. As the
 * editor, a test checks that the two bans sit under separate sticky headers, opens a ban's details
 * and a profile, extends one ban through the manage dialog, then removes both bans and confirms
 * that the empty-list alert closes the screen. As the reader, opening the screen only brings up
 * the unknown-error alert.
 */
package im.grouvi.app.messenger

import android.content.DialogInterface
import android.support.v4.app.DialogFragment
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter
import im.grouvi.app.App
import im.grouvi.app.R
import im.grouvi.app.TestBackend
import im.grouvi.app.idleUntil
import im.grouvi.app.ui.activities.BannedUserActivity
import im.grouvi.app.ui.activities.ManageBlockedUsersActivity
import im.grouvi.app.ui.activities.ProfileActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The banned members of group 2 of the stand-in (a spam ban and an admin ban), as its admin sees them. */
@RunWith(RobolectricTestRunner::class)
class BlockedMembersTest {

    companion object {
        @BeforeClass @JvmStatic fun startServer() = TestBackend.start()
    }

    /**
     * Starts the screen through its own intent builder, with group 2.
     */
    private fun open() = Robolectric.buildActivity(ManageBlockedUsersActivity::class.java,
            ManageBlockedUsersActivity.getIntent(App.context, group())).setup().get()

    /**
     * Looks up a dialog fragment by tag and returns its AlertDialog, so list items and buttons can
     * be clicked directly.
     */
    private fun ManageBlockedUsersActivity.dialog(tag: String) =
            (supportFragmentManager.findFragmentByTag(tag) as DialogFragment).dialog as AlertDialog

    @Test
    fun sectionsActionsAndTheEmptyListClosesTheScreen() {
        signIn("editor-token", EDITOR)
        val activity = open()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        idleUntil { list.adapter!!.itemCount == 2 }   // one short page: no progress row
        @Suppress("UNCHECKED_CAST")
        val headers = list.adapter as StickyRecyclerHeadersAdapter<*>
        // The two rows have different header ids, so each ban sits under its own sticky header.
        assertEquals(listOf(1L, 2L), (0..1).map { headers.getHeaderId(it) })
        assertTrue(list.rows()[0].texts().contains("Jo Spammer"))
        val troll = list.row("Kim Troll")
        assertTrue(troll.texts().contains("by Sam Editor"))
        // Kept to compare against after the ban is changed.
        val until = troll.findViewById<android.widget.TextView>(R.id.ban_until_date).text.toString()

        // The first row, the spam ban, opens BannedUserActivity; the troll row's member_wrapper
        // opens the profile instead.
        list.rows()[0].performClick()
        assertEquals(BannedUserActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        troll.findViewById<android.view.View>(R.id.member_wrapper).performClick()
        assertEquals(ProfileActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // Block for a week: the row shows the new end of the ban.
        troll.findViewById<android.view.View>(R.id.edit_icon).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // performItemClick picks the dialog item by position, without needing its view.
        activity.dialog("manage_dialog").listView.performItemClick(null, 1, 1)
        idleUntil { list.row("Kim Troll").findViewById<android.widget.TextView>(R.id.ban_until_date).text.toString() != until }
        // The new end is shown as a date, not as the forever text.
        assertNotEquals(App.s(R.string.group_chat_reported_messages_forever),
                list.row("Kim Troll").findViewById<android.widget.TextView>(R.id.ban_until_date).text.toString())

        // Unblock both (the spam ban through the same listener the dialog calls): the alert's OK closes the screen.
        list.row("Kim Troll").findViewById<android.view.View>(R.id.edit_icon).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // Item 3 removes the troll's ban, and the list drops to one row.
        activity.dialog("manage_dialog").listView.performItemClick(null, 3, 3)
        idleUntil { list.adapter!!.itemCount == 1 }
        activity.onUnblock(1)
        // Removing the last ban empties the list, which shows the no_banned_members alert.
        idleUntil { activity.supportFragmentManager.findFragmentByTag("no_banned_members") != null }
        activity.dialog("no_banned_members").getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The screen finishes only after the OK click's work has run on the looper.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aMemberWhoIsNoAdminGetsTheErrorAlert() {
        // Reader session: not an admin of group 2.
        signIn("reader-token", READER)
        open()
        // The alert follows the failed load, so the test waits for any shown dialog and then reads
        // its message.
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val shown = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(App.s(R.string.error_unknown), shown.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
    }
}
