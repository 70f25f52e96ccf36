/*
 * Keeps one group's banned members in a Pager for the channel passed to init, and turns row taps
 * into profile, review or manage events. Banning again or unbanning first marks the member as
 * processing and fires bannedMembersLiveEvent, so the row can show progress. The answer then
 * updates pager.items in place. noBannedMembersLiveData is a plain LiveData rather than a single
 * event, so the empty-state text is still there when the screen observes it again.
 */
package im.grouvi.app.viewmodels

import android.arch.lifecycle.MutableLiveData
import im.grouvi.app.R
import im.grouvi.app.backend.ApiClient
import im.grouvi.app.core.subscribeAsync
import im.grouvi.app.entity.BannedGroupMember
import im.grouvi.app.entity.GroupChannel
import im.grouvi.app.entity.User
import im.grouvi.app.ui.SingleLiveEvent

/**
 * The members banned from one group, page by page; admins change or lift a ban from here.
 */
class ManageBlockedUsersViewModel : BaseViewModel() {

    var channel = GroupChannel()
        private set
    /**
     * channel.id is read when each page is requested, so init must set channel before the first
     * loadMore.
     */
    private val pager = Pager(20) { page, limit -> ApiClient.service.bannedMembers(channel.id, page, limit) }

    val bannedMembers: List<BannedGroupMember> get() = pager.items
    val allLoaded: Boolean get() = pager.allLoaded
    val processingMemberIds = HashSet<Long>()

    val errorLiveEvent = SingleLiveEvent<Int>()
    val bannedMembersLiveEvent = SingleLiveEvent<Unit>()
    val noBannedMembersLiveData = MutableLiveData<Int>()
    val openProfileLiveEvent = SingleLiveEvent<User>()
    val reviewMessagesLiveEvent = SingleLiveEvent<BannedGroupMember>()
    val manageDialogLiveEvent = SingleLiveEvent<BannedGroupMember>()

    fun init(channel: GroupChannel) {
        if (inited) return
        inited = true
        this.channel = channel
        loadMore()
    }

    fun loadMore() = pager.loadMore(disposables, {
        bannedMembersLiveEvent.call()
        checkEmpty()
    }, { errorLiveEvent.value = R.string.error_unknown })

    fun onAdminBlockedUserClick(position: Int) {
        bannedMembers.getOrNull(position)?.user?.let { openProfileLiveEvent.value = it }
    }

    fun onAdminBlockedUserManageButtonClick(position: Int) {
        bannedMembers.getOrNull(position)?.let { manageDialogLiveEvent.value = it }
    }

    fun onSpamBlockedUserClick(position: Int) {
        bannedMembers.getOrNull(position)?.let { reviewMessagesLiveEvent.value = it }
    }

    /** Changes the ban to banPeriod days from now (0: no end). */
    fun blockUser(memberId: Long, banPeriod: Int) {
        startProcessing(memberId)
        // The answer replaces the member's entry so the row shows the new ban; if the member is no
        // longer in the list, nothing is replaced. The redraw comes from stopProcessing, which
        // onFinished calls.
        ApiClient.service.banMember(channel.id, memberId, banPeriod).subscribeAsync(disposables, onNext = { updated ->
            val index = pager.items.indexOfFirst { it.id == memberId }
            if (index >= 0) pager.items[index] = updated
        }, onError = { errorLiveEvent.value = R.string.error_unknown }, onFinished = { stopProcessing(memberId) })
    }

    fun unblockUser(memberId: Long) {
        startProcessing(memberId)
        ApiClient.service.unbanMember(channel.id, memberId).subscribeAsync(disposables, {
            // Removing by id rather than by position stays correct even if the list shifted while
            // the call ran.
            pager.items.removeAll { it.id == memberId }
            stopProcessing(memberId)
            checkEmpty()
        }, {
            errorLiveEvent.value = R.string.error_unknown
            stopProcessing(memberId)
        })
    }

    private fun startProcessing(memberId: Long) {
        processingMemberIds.add(memberId)
        bannedMembersLiveEvent.call()
    }

    private fun stopProcessing(memberId: Long) {
        processingMemberIds.remove(memberId)
        bannedMembersLiveEvent.call()
    }

    private fun checkEmpty() {
        // Both conditions are needed: an empty list with pages still to load is not yet known to
        // be empty.
        if (allLoaded && bannedMembers.isEmpty()) noBannedMembersLiveData.value = R.string.group_chat_no_blocked_users
    }
}
