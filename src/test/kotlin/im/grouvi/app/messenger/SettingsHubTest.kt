/*
 * Robolectric tests of SettingsFragment, added to HostActivity's content view and run against
 * TestBackend. Signed in as the editor, each shown settings row is clicked and the next started
 * activity is checked. The version text is copied to the clipboard with a toast, and logout asks
 * for confirmation before it clears the session and starts MainActivity. Signed out, the login row
 * shows the login-needed alert, and the user rows, the logout item and the debug rows are hidden.
 */
package im.grouvi.app.messenger

import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.os.Looper
import android.support.v7.app.AlertDialog
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import im.grouvi.app.App
import im.grouvi.app.AppSession
import im.grouvi.app.R
import im.grouvi.app.TestBackend
import im.grouvi.app.core.Preferences
import im.grouvi.app.main.presentation.main.MainActivity
import im.grouvi.app.ui.activities.SavedMessagesActivity
import im.grouvi.app.ui.activities.SelectContactsActivity
import im.grouvi.app.ui.activities.SettingsAlertsSoundsActivity
import im.grouvi.app.ui.activities.SettingsAppSettingsActivity
import im.grouvi.app.ui.activities.SwitchLanguageActivity
import im.grouvi.app.ui.extensions.SettingItemWithIconView
import im.grouvi.app.ui.fragments.SettingsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The old settings hub in its host, as a tab of the main screen would hold it. */
@RunWith(RobolectricTestRunner::class)
class SettingsHubTest {

    companion object {
        @BeforeClass @JvmStatic fun startServer() = TestBackend.start()
    }

    private fun open(): Pair<HostActivity, View> {
        val h = host()
        val fragment = SettingsFragment.newInstance(4)
        // commitNow adds the fragment at once, so its view exists when open returns.
        h.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return h to fragment.view!!
    }

    /**
     * The view itself first, then all its descendants, depth first.
     */
    private fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

    /** The shown settings row with this title. */
    private fun View.item(title: String) = all().filterIsInstance<SettingItemWithIconView>().single { it.isShown && title in it.texts() }

    /**
     * Runs queued main-thread work, such as the click handlers that start screens or show dialogs.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun loggedInRowsStartTheirScreensTheVersionIsCopiedAndLogoutAsksFirst() {
        signIn("editor-token", EDITOR)
        val (h, view) = open()
        assertEquals("Sam Editor", view.findViewById<TextView>(R.id.username).text.toString())
        // No shown row has a blank first text, so every visible row got a title.
        assertFalse(view.all().filterIsInstance<SettingItemWithIconView>().any { it.isShown && it.texts().first().isBlank() })
        val rows = mapOf(R.string.settings_cell_my_saves to SavedMessagesActivity::class.java,
                R.string.settings_cell_language to SwitchLanguageActivity::class.java,
                R.string.settings_cell_notifications to SettingsAlertsSoundsActivity::class.java,
                R.string.settings_cell_invite_friends to SelectContactsActivity::class.java)
        // Key 0 marks the admin settings row, whose title is a format string filled with the app
        // name, so its text is built apart from the others.
        for ((title, screen) in rows + (0 to SettingsAppSettingsActivity::class.java)) {
            val text = if (title == 0) App.s(R.string.settings_cell_admin_settings, App.s(R.string.app_name)) else App.s(title)
            view.item(text).performClick()
            idle()
            // The row's title is the failure message, naming the row whose screen did not start.
            assertEquals(text, screen.name, shadowOf(h).nextStartedActivity?.component?.className)
        }

        view.findViewById<View>(R.id.version_text_view).performClick()
        // The copied text is the app name followed by the version.
        val version = App.s(R.string.app_name) + " v3.24.36"
        assertEquals(version, (h.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text)
        assertEquals(App.s(R.string.version_copied_to_clipboard), ShadowToast.getTextOfLatestToast())

        // Fires the toolbar's logout item the way a menu press would.
        view.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.logout, 0)
        idle()
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        // Still logged in while the confirmation is open: logout waits for the positive button.
        assertTrue(AppSession.isLoggedIn())
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertFalse(AppSession.isLoggedIn())
        assertNull(Preferences.authData)
        // After logout, the application rather than the host starts MainActivity.
        assertEquals(MainActivity::class.java.name, shadowOf(App.instance).nextStartedActivity.component!!.className)
    }

    @Test
    fun loggedOutTheLoginRowAsksToLogInAndReleaseBuildsHideDebugAndLogout() {
        signIn(null)
        val (_, view) = open()
        view.findViewById<View>(R.id.login_wrapper).performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(App.s(R.string.login_needed_message), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // The logout item is hidden and the user rows are gone.
        assertFalse(view.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.logout).isVisible)
        assertEquals(View.GONE, view.findViewById<View>(R.id.user_items).visibility)
        // is_release is "true": no debug rows, and the version has no build number.
        assertEquals(View.GONE, view.findViewById<View>(R.id.debug_wrapper).visibility)
        assertEquals(App.s(R.string.app_name) + " v3.24.36", view.findViewById<TextView>(R.id.version_text_view).text.toString())
    }
}
