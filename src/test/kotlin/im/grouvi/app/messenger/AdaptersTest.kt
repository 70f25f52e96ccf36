/*
 * Robolectric tests that pair each list adapter with its view model inside HostActivity's
 * RecyclerView and drive them against TestBackend, which the companion starts once for the class.
 * A typical test signs in as the reader or the editor, gets the view model from the host, records
 * the last value of each navigation event through last, wires the adapter to the data events with
 * show, then starts loading and waits with idleUntil for a known row text. Rows are found by the
 * text they show and clicked, and the result is read back from a recorded event or from the view
 * model's state.
 */
package im.grouvi.app.messenger

import android.Manifest
import android.arch.lifecycle.Observer
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.support.v7.widget.RecyclerView
import android.text.Spanned
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import im.grouvi.app.App
import im.grouvi.app.R
import im.grouvi.app.TestBackend
import im.grouvi.app.adapters.GroupsAdapter
import im.grouvi.app.adapters.JoinRequestsAdapter
import im.grouvi.app.adapters.ManageAdminsAdapter
import im.grouvi.app.adapters.ManageAppContactsAdapter
import im.grouvi.app.adapters.ManageAppGroupsAdapter
import im.grouvi.app.adapters.SearchMessageFiltersAdapter
import im.grouvi.app.adapters.SettingsNewUserAdapter
import im.grouvi.app.adapters.UserSearchAdapter
import im.grouvi.app.adapters.UsersListAdapter
import im.grouvi.app.entity.GroupMember
import im.grouvi.app.entity.User
import im.grouvi.app.helpers.AppHelper
import im.grouvi.app.idleUntil
import im.grouvi.app.ui.activities.ManageAdminsViewModel
import im.grouvi.app.ui.activities.SelectContactsActivity
import im.grouvi.app.ui.emoji.EmojiSpan
import im.grouvi.app.viewmodels.BaseSearchMessagesViewModel
import im.grouvi.app.viewmodels.GroupsViewModel
import im.grouvi.app.viewmodels.JoinRequestsViewModel
import im.grouvi.app.viewmodels.ManageAppContactsViewModel
import im.grouvi.app.viewmodels.ManageAppGroupsViewModel
import im.grouvi.app.viewmodels.SettingsAddUserViewModel
import im.grouvi.app.viewmodels.UserExploreViewModel
import im.grouvi.app.viewmodels.UsersListViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboCursor

/** Each chat-era adapter with its view model, hosted in a list, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class AdaptersTest {

    companion object {
        @BeforeClass @JvmStatic fun startServer() = TestBackend.start()
    }

    /**
     * True when any laid-out row has a visible text containing the given text; rows() measures and
     * lays the list out again on each call, so the check sees the latest adapter data.
     */
    private fun RecyclerView.shows(text: String) = rows().any { v -> v.texts().any { it.contains(text) } }
    /**
     * The row's action checkbox, which the toggle tests read as the on or off state of the row's
     * action.
     */
    private fun View.checkBox() = findViewById<CheckBox>(R.id.action_checkbox)

    @Test
    fun groupsShowTheJoinedGroupsUnderTheirHeaderAndOpenOne() {
        // Reader session: user 1, Alex Reader.
        signIn("reader-token", READER)
        val h = host()
        val vm = h.viewModel<GroupsViewModel>()
        // opened() later gives the last channel the view model emitted, or null if none was
        // emitted.
        val opened = h.last(vm.openChannelLiveEvent)
        h.show(GroupsAdapter(vm), vm.channelsLiveEvent)
        vm.init()
        idleUntil { h.list.shows("Android fans") }
        // The first row is the header alone; its only visible text is the recommended-groups
        // title.
        assertEquals(listOf(App.s(R.string.main_groups_header_recommended)), h.list.rows()[0].texts())
        h.list.row("Android fans").performClick()
        // Clicking the group row emits channel 2.
        assertEquals(2L, opened()?.id)
    }

    @Test
    fun joinRequestsOpenTheUserAndAcceptingRemovesTheRequest() {
        // Editor session: user 2, with the owner app role.
        signIn("editor-token", EDITOR)
        val h = host()
        val vm = h.viewModel<JoinRequestsViewModel>()
        val profile = h.last(vm.openProfileLiveEvent)
        h.show(JoinRequestsAdapter(vm), vm.requestsLiveEvent)
        vm.init(group())
        idleUntil { h.list.shows("Lee Newcomer") }
        // The click goes to group_wrapper inside the row, while the accept button below is a
        // separate target in the same row.
        h.list.row("Lee Newcomer").findViewById<View>(R.id.group_wrapper).performClick()
        assertEquals("Lee Newcomer", profile()?.fullName)
        h.list.row("Lee Newcomer").findViewById<View>(R.id.accept_button).performClick()
        // Waits on the view model's list, then checks that the redrawn list has lost the row.
        idleUntil { vm.requests.isEmpty() }
        assertFalse(h.list.shows("Lee Newcomer"))
    }

    @Test
    fun manageAdminsTogglesTheAdminRoleBothWaysAndOpensAProfile() {
        signIn("editor-token", EDITOR)
        val h = host()
        val vm = h.viewModel<ManageAdminsViewModel>()
        var profile: User? = null
        // This adapter takes a listener instead of the view model, so each callback is wired by
        // hand: reaching the bottom loads more, a toggle goes to toggleAdmin, and opened profiles
        // are kept in a local.
        val adapter = ManageAdminsAdapter(object : ManageAdminsAdapter.Listener {
            override fun onBottomReached() = vm.loadMore()
            override fun onToggleAdmin(member: GroupMember) = vm.toggleAdmin(member)
            override fun onOpenProfile(user: User) { profile = user }
        })
        h.list.adapter = adapter
        // setData replaces all rows; invalidateMemberView redraws only the member that the view
        // model reports as changed.
        vm.membersLiveData.observe(h, Observer { adapter.setData(it!!) })
        vm.memberUpdatedLiveEvent.observe(h, Observer { adapter.invalidateMemberView(it!!) })
        vm.init(group())
        idleUntil { h.list.shows("Alex Reader") }
        // The editor is an admin from the start.
        assertTrue(h.list.row("Sam Editor").checkBox().isChecked)
        // The first click grants the admin role and the box turns checked; the second removes it
        // and the box turns unchecked. Each click waits for its result before the next one is
        // made.
        for (admin in listOf(true, false)) {
            h.list.row("Alex Reader").checkBox().performClick()
            idleUntil { h.list.row("Alex Reader").checkBox().isChecked == admin }
        }
        h.list.row("Alex Reader").performClick()
        // Alex Reader is user 1.
        assertEquals(1L, profile?.id)
    }

    @Test
    fun appContactsHideAUserAndOpenOne() {
        signIn("editor-token", EDITOR)
        val h = host()
        val vm = h.viewModel<ManageAppContactsViewModel>()
        val opened = h.last(vm.openUserLiveEvent)
        h.show(ManageAppContactsAdapter(vm), vm.usersLiveEvent)
        vm.init()
        idleUntil { h.list.shows("Kim Troll") }
        // texts() skips views that are not visible, so this also proves the text is shown.
        assertTrue(h.list.row("Kim Troll").texts().contains("last week"))
        h.list.row("Kim Troll").checkBox().performClick()
        // Clicking the checkbox hides the user; the box turns checked once the change comes back.
        idleUntil { h.list.row("Kim Troll").checkBox().isChecked }
        h.list.row("Kim Troll").performClick()
        assertEquals("Kim Troll", opened()?.fullName)
    }

    @Test
    fun appGroupsHideAGroupAndShowItAgainAndOpenOne() {
        signIn("editor-token", EDITOR)
        val h = host()
        val vm = h.viewModel<ManageAppGroupsViewModel>()
        val opened = h.last(vm.openChannelLiveEvent)
        h.show(ManageAppGroupsAdapter(vm), vm.channelsLiveEvent)
        vm.init()
        idleUntil { h.list.shows("Android fans") }
        // Hides and then shows the group again. Each pass also waits until processingChannelIds is
        // empty, so the next click is not made while the previous change is still pending.
        for (hidden in listOf(true, false)) {
            h.list.row("Android fans").checkBox().performClick()
            idleUntil { h.list.row("Android fans").checkBox().isChecked == hidden && vm.processingChannelIds.isEmpty() }
        }
        h.list.row("Android fans").performClick()
        assertEquals(2L, opened()?.id)
    }

    @Test
    fun searchFiltersShowTheirEmojiAndTitleAndLoadTheMessagesOfOne() {
        // No sign-in and no host-provided view model here: the view model is built directly with
        // the posts group id.
        val h = host()
        val vm = BaseSearchMessagesViewModel(AppHelper.postsGroupId)
        h.show(SearchMessageFiltersAdapter(vm), vm.messagesLiveEvent)
        // The filter rows exist before any load and are found by the images filter title.
        val images = h.list.row(App.s(R.string.chat_search_filters_images))
        val emoji = images.findViewById<TextView>(R.id.emoji_text).text as Spanned
        // Exactly one EmojiSpan covers the row's emoji text.
        assertEquals(1, emoji.getSpans(0, emoji.length, EmojiSpan::class.java).size)
        images.performClick()
        idleUntil { vm.messages.isNotEmpty() }
        // Clicking the filter loads messages, among them the one with server id 122.
        assertTrue(vm.messages.any { it.serverId == 122L })
    }

    @Test
    fun selectContactsListsTheAddressBookAndChecksAContact() {
        // SelectContactsActivity reads the phone book, so the permission is granted and the Phone
        // content URI answers with a two-row cursor of names and numbers.
        shadowOf(App.instance).grantPermissions(Manifest.permission.READ_CONTACTS)
        shadowOf(App.context.contentResolver).setCursor(Phone.CONTENT_URI, RoboCursor().apply {
            setColumnNames(listOf(Phone.DISPLAY_NAME, Phone.NUMBER))
            setResults(arrayOf(arrayOf<Any>("Ann Lee", "+1 555 0111"), arrayOf<Any>("Bo Park", "+1 555 0122")))
        })
        val activity = Robolectric.buildActivity(SelectContactsActivity::class.java).setup().get()
        // The activity's content view is the RecyclerView itself.
        val list = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as RecyclerView
        idleUntil { list.shows("Bo Park") }
        assertTrue(list.row("Ann Lee").texts().contains("+1 555 0111"))
        list.row("Bo Park").performClick()
        // Drains the main looper so the click's update is applied before the checkboxes are read.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(list.row("Bo Park").checkBox().isChecked)
        // Only the clicked contact is checked.
        assertFalse(list.row("Ann Lee").checkBox().isChecked)
    }

    @Test
    fun newUsersShowTheAddButtonsAndTheUnregisteredUsersToEdit() {
        signIn("editor-token", EDITOR)
        val h = host()
        val vm = h.viewModel<SettingsAddUserViewModel>()
        val edited = h.last(vm.editUserLiveEvent)
        var addManually = 0
        // Counts emissions rather than keeping the last value, because the check is that the event
        // fired exactly once.
        vm.addManuallyLiveEvent.observe(h, Observer { addManually++ })
        h.show(SettingsNewUserAdapter(vm), vm.usersLiveEvent)
        idleUntil { h.list.shows("Pat Guest") }
        // Only the unregistered user is listed.
        assertEquals(listOf("Pat Guest"), vm.users.map { it.fullName })
        h.list.row("Pat Guest").findViewById<View>(R.id.edit_icon).performClick()
        assertEquals("Pat Guest", edited()?.fullName)
        // The add buttons sit in the first row, above the users.
        h.list.rows()[0].findViewById<View>(R.id.add_manually_button).performClick()
        assertEquals(1, addManually)
    }

    @Test
    fun userSearchFindsAUserWhosePhoneCanBeCalled() {
        signIn("reader-token", READER)
        val h = host()
        val vm = h.viewModel<UserExploreViewModel>()
        val call = h.last(vm.callPhoneLiveEvent)
        val opened = h.last(vm.openUserLiveEvent)
        h.show(UserSearchAdapter(vm), vm.itemsLiveEvent)
        vm.search("lee")
        // Waits for both the row and searchAllLoaded, so the row count below is final.
        idleUntil { h.list.shows("Lee Newcomer") && vm.searchAllLoaded }
        // Exactly one row: the single match and nothing else.
        assertEquals(1, h.list.rows().size)
        h.list.row("Lee Newcomer").findViewById<View>(R.id.phone_icon).performClick()
        // The phone icon emits the user's number through callPhoneLiveEvent.
        assertEquals("+1 555 0105", call())
        h.list.row("Lee Newcomer").performClick()
        assertEquals(5L, opened()?.id)
    }

    @Test
    fun usersListLoadsAllUsersAndOpensOne() {
        val h = host()
        val vm = h.viewModel<UsersListViewModel>()
        val opened = h.last(vm.openUserLiveEvent)
        h.show(UsersListAdapter(vm), vm.usersLiveEvent)
        // Waits for allLoaded, so all six users are in the list before it is counted.
        idleUntil { vm.allLoaded && h.list.shows("Pat Guest") }
        assertEquals(6, h.list.rows().size)
        assertFalse(h.list.row("Sam Editor").findViewById<View>(R.id.phone_icon).visibility == View.VISIBLE)
        h.list.row("Jo Spammer").performClick()
        // Jo Spammer is user 3.
        assertEquals(3L, opened()?.id)
    }
}
