/*
 * Builds the settings tab: a toolbar with a logout action, a profile header that switches between
 * logged-out and logged-in layouts, and rows that open other screens. The SettingsViewModel is
 * created in onPreCreate, and onCreate then subscribes to its events, which either start an
 * activity or refresh the user-dependent views. onViewCreated wires the click handlers. Some rows
 * start activities directly; others call the view model and act only when the matching event comes
 * back. AppSession state drives the visibility, badges and menu. The same refresh helpers run once
 * at view creation and again on every userUpdatedLiveEvent, and each helper that touches views
 * needs the fragment's view to exist.
 */
package im.grouvi.app.ui.fragments

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import im.grouvi.app.App
import im.grouvi.app.AppSession
import im.grouvi.app.R
import im.grouvi.app.core.Preferences
import im.grouvi.app.entity.User
import im.grouvi.app.helpers.AppHelper
import im.grouvi.app.helpers.LocaleHelper
import im.grouvi.app.modules.similarApp.SimilarAppsModule
import im.grouvi.app.ui.activities.DevLogsActivity
import im.grouvi.app.ui.activities.EditProfileActivity
import im.grouvi.app.ui.activities.ProfileActivity
import im.grouvi.app.ui.activities.SavedMessagesActivity
import im.grouvi.app.ui.activities.SelectContactsActivity
import im.grouvi.app.ui.activities.SetChatBackgroundActivity
import im.grouvi.app.ui.activities.SettingsAlertsSoundsActivity
import im.grouvi.app.ui.activities.SettingsAppSettingsActivity
import im.grouvi.app.ui.activities.SettingsChatMediaLinksActivity
import im.grouvi.app.ui.activities.SettingsPaymentAccountsActivity
import im.grouvi.app.ui.activities.SettingsPoweredByActivity
import im.grouvi.app.ui.activities.SettingsPrivacyActivity
import im.grouvi.app.ui.activities.SettingsSecurityActivity
import im.grouvi.app.ui.activities.SwitchLanguageActivity
import im.grouvi.app.ui.extensions.FragmentToolbar
import im.grouvi.app.ui.extensions.SettingItemView
import im.grouvi.app.ui.extensions.SettingItemWithIconView
import im.grouvi.app.ui.extensions.UserAvatarView
import im.grouvi.app.viewmodels.BaseViewModel
import im.grouvi.app.viewmodels.SettingsViewModel

import java.util.Locale

class SettingsFragment : BaseTabFragment() {
    private var version = ""
    /**
     * Assigned in onPreCreate; any read before that throws, because it is lateinit.
     */
    private lateinit var viewModel: SettingsViewModel

    /**
     * Exposes the view model to BaseTabFragment, so it is only valid after onPreCreate has run.
     */
    override fun getBaseViewModel(): BaseViewModel? {
        return viewModel
    }

    /**
     * The menu listener returns false, so the menu item click is not reported as consumed. The
     * logout confirmation dialog does the actual work.
     */
    override fun builder(): FragmentToolbar {
        return FragmentToolbar.Builder()
                .withId(com.gardevia.makeuseof.R.id.toolbar)
                .withTitleId(R.id.toolbar_title)
                .withTitle(R.string.settings_header_settings)
                .withMenu(R.menu.settings)
                .withMenuItems(mutableListOf(R.id.logout), mutableListOf(MenuItem.OnMenuItemClickListener { showLogOutWarning(); false }))
                .build()
    }

    /**
     * Shows the logout action only while a session is logged in. It is called at view creation and
     * after each user update, so the menu follows login and logout without being rebuilt.
     */
    private fun updateOptionsMenuItemsVisibility() {
        val toolbar = view!!.findViewById<Toolbar>(R.id.toolbar)
        toolbar.menu.findItem(R.id.logout).isVisible = AppSession.isLoggedIn()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The hint shows the current language named in that language itself, computed by
        // getCurrentLanguageDisplayName.
        view.findViewById<SettingItemWithIconView>(R.id.setting_language).setHint(getCurrentLanguageDisplayName())

        view.findViewById<SettingItemWithIconView>(R.id.setting_app_settings).setTitle(App.s(R.string.settings_cell_admin_settings, App.s(R.string.app_name)))


        // These rows route through the view model instead of starting screens here. The screen
        // opens only when the matching live event fires in the observers registered in onCreate.
        view.findViewById<LinearLayout>(R.id.login_wrapper).setOnClickListener {
            viewModel.onLoginButtonClick()
        }

        view.findViewById<UserAvatarView>(R.id.avatar_image_view).setOnClickListener {
            openPublicProfile()
        }

        view.findViewById<LinearLayout>(R.id.view_profile_wrapper).setOnClickListener {
            openPublicProfile()
        }

        view.findViewById<LinearLayout>(R.id.edit_profile_wrapper).setOnClickListener {
            openEditProfile()
        }

        view.findViewById<SettingItemWithIconView>(R.id.setting_my_saves).setOnClickListener {
            viewModel.onMySavesClick()
        }
        view.findViewById<SettingItemWithIconView>(R.id.setting_update_available).setOnClickListener {
            openUpdateLink()
        }

        view.findViewById<SettingItemWithIconView>(R.id.setting_language).setOnClickListener {
            activity?.let { SwitchLanguageActivity.start(it) }
        }

        view.findViewById<SettingItemWithIconView>(R.id.setting_chat_background).setOnClickListener {
            startActivity(Intent(activity, SetChatBackgroundActivity::class.java))
        }

        view.findViewById<SettingItemWithIconView>(R.id.setting_chat_media_links).setOnClickListener {
            activity?.let { SettingsChatMediaLinksActivity.start(it) }
        }


        view.findViewById<SettingItemWithIconView>(R.id.setting_notifications).setOnClickListener {
            viewModel.onNotificationsItemClick()
        }

        view.findViewById<SettingItemWithIconView>(R.id.setting_privacy).setOnClickListener {
            viewModel.onPrivacyItemClick()
        }

        view.findViewById<SettingItemWithIconView>(R.id.setting_security).setOnClickListener {
            viewModel.onSecurityItemClick()
        }

        view.findViewById<SettingItemWithIconView>(R.id.setting_app_settings).setOnClickListener {
            activity?.let { SettingsAppSettingsActivity.start(it) }
        }

        view.findViewById<SettingItemWithIconView>(R.id.settings_invite_friends_link).setOnClickListener {
            activity?.let { SelectContactsActivity.start(it, AppSession.isLoggedIn()) }
        }

        view.findViewById<SettingItemWithIconView>(R.id.settings_similar_apps).setOnClickListener {
            activity?.let { SimilarAppsModule.start(it) }
        }

        view.findViewById<View>(R.id.powered_by_view).setOnClickListener {
            activity?.let { SettingsPoweredByActivity.start(it) }
        }

        // version must be built before setVersionInfo below, because that method copies this field
        // into the view and into its clipboard handler.
        version = App.s(R.string.app_name) + " v3.24.36"

        // Only the exact string "false" in the is_release resource counts as debug; any other
        // value, including an empty one, is treated as release.
        val isDebugBuild = App.s(R.string.is_release) == "false"

        // Debug builds append a fixed suffix to the version and reveal the debug section with dev
        // logs and the message debug switch.
        if (isDebugBuild) {
            version += " (616)"
            view.findViewById<LinearLayout>(R.id.debug_wrapper).visibility = View.VISIBLE

            view.findViewById<SettingItemWithIconView>(R.id.settings_dev_logs).setOnClickListener {
                activity?.let { DevLogsActivity.start(it) }
            }

            // The initial state is set before the change listener is attached, so loading the
            // stored value does not write it back. A row click goes through toggleSwitch, which
            // fires the same listener, so both paths save to Preferences.
            view.findViewById<SettingItemView>(R.id.message_debug_switch).setSwitchChecked(Preferences.isShowDebugInfo)
            view.findViewById<SettingItemView>(R.id.message_debug_switch).setOnClickListener {
                view.findViewById<SettingItemView>(R.id.message_debug_switch).toggleSwitch()
            }
            view.findViewById<SettingItemView>(R.id.message_debug_switch).itemSwitch.setOnCheckedChangeListener { _, isChecked ->
                Preferences.isShowDebugInfo = isChecked
            }
        }

        // This is the same refresh sequence the userUpdatedLiveEvent observer runs, plus the
        // version text, applied once for the session state at creation.
        setVersionInfo()
        setUser(AppSession.user)
        syncBottomNavigationBadge(AppSession.user)
        setAppAdminItemsVisibility()

        setNewDevicesBadgeCounter(AppSession.user?.newDevicesCount)
        setAppSettingsBadgeCounter()
        updateOptionsMenuItemsVisibility()

        // Runs after setUser, so chat-only rows stay hidden even where setUser would show their
        // section. setUser separately hides the privacy and security block when chats are off.
        if (!viewModel.isChatsEnabled) {
            view.findViewById<SettingItemWithIconView>(R.id.setting_chat_background).visibility = View.GONE
            view.findViewById<SettingItemWithIconView>(R.id.setting_chat_media_links).visibility = View.GONE
            view.findViewById<SettingItemWithIconView>(R.id.setting_privacy).visibility = View.GONE
            view.findViewById<SettingItemWithIconView>(R.id.setting_security).visibility = View.GONE
            view.findViewById<View>(R.id.powered_by_view).visibility = View.GONE
        }
    }

    /**
     * Locale(code).getDisplayLanguage(sameLocale) gives the language's own name. For example, "de"
     * gives "Deutsch", and "fr" gives "français", which capitalize turns into "Français".
     */
    private fun getCurrentLanguageDisplayName(): String {
        val locale = Locale(LocaleHelper.getLanguage(App.context))
        return locale.getDisplayLanguage(locale).capitalize()
    }

    /**
     * The view model is created and initialised here because onCreate and onViewCreated both read
     * the lateinit field and would fail if it were unset.
     */
    override fun onPreCreate() {
        super.onPreCreate()
        viewModel = ViewModelProviders.of(this).get(SettingsViewModel::class.java)
        viewModel.init()
    }

    companion object {
        /**
         * Stores the tab position under the "position" key, which defaults to 0.
         */
        fun newInstance(position: Int = 0): SettingsFragment {
            val fragment = SettingsFragment()
            val args = Bundle()
            args.putInt("position", position)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each observer is bound to the fragment's own lifecycle. Navigation observers use
        // activity?.let, so an event that arrives while the fragment is detached does nothing.
        viewModel.openWalletLiveEvent.observe(this, Observer {
            activity?.let { SettingsPaymentAccountsActivity.start(it) }
        })

        // A soft update event shows the install prompt and recomputes the bottom badge, because
        // newerVersionAvailable adds one to that count.
        viewModel.softUpdateLiveEvent.observe(this, Observer {
            showSoftUpdateAlert()
            syncBottomNavigationBadge(AppSession.user)
        })

        // Re-runs every user-dependent refresh so the header, badges, admin rows and logout item
        // all match the new user or login state.
        viewModel.userUpdatedLiveEvent.observe(this, Observer { user ->
            setUser(user)
            syncBottomNavigationBadge(user)
            setNewDevicesBadgeCounter(user?.newDevicesCount)
            setAppSettingsBadgeCounter()
            setAppAdminItemsVisibility()
            updateOptionsMenuItemsVisibility()
        })

        viewModel.openSavesChannel.observe(this, Observer {
            activity?.let { SavedMessagesActivity.start(it) }
        })

        viewModel.openPrivacyLiveEvent.observe(this, Observer {
            activity?.let { SettingsPrivacyActivity.start(it) }
        })

        viewModel.openSecurityLiveEvent.observe(this, Observer {
            activity?.let { SettingsSecurityActivity.start(it) }
        })

        viewModel.openNotificationsLiveEvent.observe(this, Observer {
            activity?.let { SettingsAlertsSoundsActivity.start(it) }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_settings_with_toolbar, container, false)
    }

    /**
     * A null count, for example when no user is present, is shown as 0.
     */
    private fun setNewDevicesBadgeCounter(newDeviceCount: Int?) {
        view!!.findViewById<SettingItemWithIconView>(R.id.setting_security).setCounterBadge(newDeviceCount ?: 0)
    }

    private fun setAppSettingsBadgeCounter() {
        view!!.findViewById<SettingItemWithIconView>(R.id.setting_app_settings).setCounterBadge(getAppSettingsBadgeCount())
    }

    /**
     * The admin block is visible when the current user is either the app owner or an app admin,
     * and hidden otherwise.
     */
    private fun setAppAdminItemsVisibility() {
        val isUserAppAdminOrOwner = AppSession.isCurrentUserAppOwner() || AppSession.isCurrentUserAppAdmin()
        view!!.findViewById<View>(R.id.app_admin_items).visibility = if (isUserAppAdminOrOwner) { View.VISIBLE } else { View.GONE }
    }

    /**
     * Each section's visibility follows AppSession.isLoggedIn(), not whether `user` is null. The
     * user argument only supplies the name and avatar.
     */
    private fun setUser(user: User?) {
        view!!.findViewById<LinearLayout>(R.id.logged_out_wrapper).visibility = if (AppSession.isLoggedIn()) { View.GONE } else { View.VISIBLE }
        view!!.findViewById<LinearLayout>(R.id.logged_in_wrapper).visibility = if (AppSession.isLoggedIn()) { View.VISIBLE } else { View.GONE }
        view!!.findViewById<View>(R.id.app_settings_items).visibility = if (AppSession.isLoggedIn()) { View.VISIBLE } else { View.GONE }
        // With chats disabled, the privacy and security block is hidden even for a logged-in user.
        if (viewModel.isChatsEnabled) {
            view!!.findViewById<View>(R.id.app_settings_privacy_security).visibility = if (AppSession.isLoggedIn()) { View.VISIBLE } else { View.GONE }
        } else {
            view!!.findViewById<View>(R.id.app_settings_privacy_security).visibility = View.GONE
        }
        view!!.findViewById<View>(R.id.user_items).visibility = if (AppSession.isLoggedIn()) { View.VISIBLE } else { View.GONE }
        // Similar apps appears only when AppHelper.global is false and a user is logged in. The
        // invite row's bottom line uses the same condition, so the line and the similar-apps row
        // appear together.
        view!!.findViewById<SettingItemWithIconView>(R.id.settings_similar_apps).visibility = if (!AppHelper.global && AppSession.isLoggedIn()) { View.VISIBLE } else { View.GONE }
        view!!.findViewById<SettingItemWithIconView>(R.id.settings_invite_friends_link).setShowBottomLine(!AppHelper.global && AppSession.isLoggedIn())

        if (AppSession.isLoggedIn()) {
            // A null user leaves the name empty and skips the avatar load, so the avatar view
            // keeps whatever image it already had.
            view!!.findViewById<TextView>(R.id.username).text = user?.fullName
            if (user != null) {
                view!!.findViewById<UserAvatarView>(R.id.avatar_image_view).load(user)
            }
            val isDebugBuild = App.s(R.string.is_release) == "false"
            if (isDebugBuild) {
                view!!.findViewById<TextView>(R.id.debug_info_text_view).visibility = View.VISIBLE
                // Reads the id from AppSession.user, not from the user argument.
                val deviceDebugInfo = "User ID: ${AppSession.user?.id}\nDevice ID: ${AppSession.deviceId}"
                view!!.findViewById<TextView>(R.id.debug_info_text_view).text = deviceDebugInfo
            }
        } else {
            // Logging out resets the avatar and clears the debug text, so the previous user's ids
            // are not left on screen.
            view!!.findViewById<UserAvatarView>(R.id.avatar_image_view).showPlaceHolder()
            view!!.findViewById<TextView>(R.id.debug_info_text_view).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.debug_info_text_view).text = ""
        }
    }

    private fun setVersionInfo() {
        view!!.findViewById<TextView>(R.id.version_text_view).text = version
        // A tap copies the full version string, including any debug suffix, as plain text and
        // confirms with a short toast.
        view!!.findViewById<TextView>(R.id.version_text_view).setOnClickListener {
            val clipboard = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboard.primaryClip = ClipData.newPlainText("text", version)
            Toast.makeText(activity, R.string.version_copied_to_clipboard, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The dialog cannot be dismissed by tapping outside or pressing back, so the user must choose.
     * Only the positive button calls AppSession.logout; cancel just closes the dialog.
     */
    private fun showLogOutWarning() {
        activity?.let {
            AlertDialog.Builder(it)
                    .setMessage(getString(R.string.settings_cell_logout_window_description))
                    .setCancelable(false)
                    .setPositiveButton(R.string.settings_cell_logout_window_logout) { _, _ ->
                        AppSession.logout()
                    }
                    .setNegativeButton(R.string.alert_cancel, null)
                    .show()
        }
    }

    /**
     * Does nothing unless the session is logged in, a current user exists and the fragment is
     * attached to an activity.
     */
    private fun openEditProfile() {
        if (AppSession.isLoggedIn()) {
            AppSession.user?.let {
                activity?.let { activity ->
                    EditProfileActivity.start(activity, it, this)
                }
            }
        }
    }

    /**
     * Passes AppSession.user as it stands; only login state and an attached activity are checked
     * here.
     */
    private fun openPublicProfile() {
        if (AppSession.isLoggedIn()) {
            activity?.let { activity ->
                ProfileActivity.start(activity, AppSession.user, null, this)
            }
        }
    }

    /**
     * When a newer version exists, the update row is shown with a fixed badge of 1 on a blue
     * counter background. Otherwise the whole row is hidden.
     */
    private fun setUpdateAvailableBadge() {
        if (AppSession.newerVersionAvailable) {
            view!!.findViewById<View>(R.id.new_version_item).visibility = View.VISIBLE
            view!!.findViewById<SettingItemWithIconView>(R.id.setting_update_available).setCounterBadge(1, R.drawable.counter_blue_background)
        } else {
            view!!.findViewById<View>(R.id.new_version_item).visibility = View.GONE
        }
    }

    /**
     * Opens the URI from the play_store_intent_uri resource with ACTION_VIEW; the same URI is used
     * by the soft update dialog's install button.
     */
    private fun openUpdateLink() {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(App.s(R.string.play_store_intent_uri))))
    }

    /**
     * Each condition adds at most 1, so the result counts categories that need attention, not
     * items. For example, reported groups 3 and reported users 0 add 1, newDevicesCount 2 adds 1,
     * and a newer version adds 1, giving 3. Device count comes from the argument, while the report
     * counts come from AppSession.user.
     */
    private fun syncBottomNavigationBadge(user: User?) {
        var badgeCount = getAppSettingsBadgeCount()
        badgeCount += if ((user?.newDevicesCount ?: 0) > 0) {
            1
        } else {
            0
        }
        badgeCount += if (AppSession.newerVersionAvailable) {
            1
        } else {
            0
        }

        // Refreshes the update row here so it and the bottom badge always follow the same
        // newerVersionAvailable value.
        setUpdateAvailableBadge()

        setBadgeCounter(badgeCount)
    }

    /**
     * Returns 0, 1 or 2: one point each for any reported groups and any reported users on the
     * current session user. A missing user or null counts as 0.
     */
    private fun getAppSettingsBadgeCount(): Int {
        var result = 0
        val hasReportedGroups = (AppSession.user?.reportedGroupsCount ?: 0) > 0
        result += if (hasReportedGroups) { 1 } else { 0 }
        val hasReportedUsers = (AppSession.user?.reportedUsersCount ?: 0) > 0
        result += if (hasReportedUsers) { 1 } else { 0 }
        return result
    }

    /**
     * The dialog is not cancelable. Install opens the update URI and later just closes the dialog,
     * so the prompt can come back on the next soft update event.
     */
    private fun showSoftUpdateAlert() {
        activity?.let {
            AlertDialog.Builder(it)
                    .setMessage(getString(R.string.app_update_alert))
                    .setCancelable(false)
                    .setTitle(R.string.settings_cell_update_available)
                    .setPositiveButton(R.string.install) { _, _ ->
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(App.s(R.string.play_store_intent_uri))))
                    }
                    .setNegativeButton(R.string.later, null)
                    .show()
        }
    }
}
