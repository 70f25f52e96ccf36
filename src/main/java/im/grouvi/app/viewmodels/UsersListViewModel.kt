/*
 * Pages through all users with no query and keeps footerText in step. It shows the no-results text
 * when the final page leaves the list empty, the error text when a page fails, and nothing
 * otherwise.
 */
package im.grouvi.app.viewmodels

import im.grouvi.app.R
import im.grouvi.app.backend.ApiClient
import im.grouvi.app.entity.User
import im.grouvi.app.ui.SingleLiveEvent

/**
 * All users of the app, page by page; the footer tells when there are none.
 */
class UsersListViewModel : BaseViewModel() {

    private val pager = Pager(20) { page, limit -> ApiClient.service.users(null, page, limit) }

    val users: List<User> get() = pager.items
    val allLoaded: Boolean get() = pager.allLoaded
    var footerText: Int? = null
        private set

    val usersLiveEvent = SingleLiveEvent<Unit>()
    val openUserLiveEvent = SingleLiveEvent<User>()
    val callPhoneLiveEvent = SingleLiveEvent<String>()

    /**
     * Nothing loads until the screen first calls loadMore; Pager ignores calls while a page is
     * loading or the list is complete.
     */
    fun loadMore() = pager.loadMore(disposables, {
        footerText = if (allLoaded && users.isEmpty()) R.string.main_contacts_search_no_results else null
        usersLiveEvent.call()
    }, {
        footerText = R.string.error_unknown
        usersLiveEvent.call()
    })

    fun onUserClick(position: Int) {
        users.getOrNull(position)?.let { openUserLiveEvent.value = it }
    }

    fun onPhoneClick(position: Int) {
        users.getOrNull(position)?.contactPhone?.let { callPhoneLiveEvent.value = it }
    }
}
