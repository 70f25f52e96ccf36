/*
 * Pages through the users flagged unregistered, restarting on each search, and turns button and
 * row taps into events for the screen. There is no init, so nothing loads until the screen calls
 * search or loadMore.
 */
package im.grouvi.app.viewmodels

import im.grouvi.app.R
import im.grouvi.app.backend.ApiClient
import im.grouvi.app.entity.User
import im.grouvi.app.ui.SingleLiveEvent

/**
 * App admin: the users added without an account, searchable; new ones are added by hand or from
 * the address book.
 */
class SettingsAddUserViewModel : BaseViewModel() {

    var query: String? = null
        private set
    /**
     * Each page request reads the current query, so search only needs to set it and reset the
     * pager.
     */
    private val pager = Pager(20) { page, limit -> ApiClient.service.users(query, page, limit, unregistered = true) }

    val users: List<User> get() = pager.items
    val allLoaded: Boolean get() = pager.allLoaded

    val usersLiveEvent = SingleLiveEvent<Unit>()
    val addManuallyLiveEvent = SingleLiveEvent<Unit>()
    val addFromAddressBookLiveEvent = SingleLiveEvent<Unit>()
    val openUserLiveEvent = SingleLiveEvent<User>()
    val editUserLiveEvent = SingleLiveEvent<User>()
    val errorLiveEvent = SingleLiveEvent<Int>()

    fun search(query: String?) {
        // Blank text becomes null, so spaces alone never filter the list.
        this.query = query?.takeIf { it.isNotBlank() }
        pager.reset()
        usersLiveEvent.call()
        loadMore()
    }

    fun loadMore() = pager.loadMore(disposables, { usersLiveEvent.call() }, { errorLiveEvent.value = R.string.error_unknown })

    fun addManuallyClicked() = addManuallyLiveEvent.call()

    fun addFromAddressBookClicked() = addFromAddressBookLiveEvent.call()

    fun openUser(position: Int) {
        users.getOrNull(position)?.let { openUserLiveEvent.value = it }
    }

    fun editUser(position: Int) {
        // Positions past the end of the list are ignored, e.g. a tap on a stale row after a new
        // search.
        users.getOrNull(position)?.let { editUserLiveEvent.value = it }
    }
}
