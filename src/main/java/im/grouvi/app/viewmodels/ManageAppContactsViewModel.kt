/*
 * Lists users page by page through Pager and tracks which are hidden. init runs once: it fetches
 * up to 1000 hidden users into selectedUserIds while the first page loads. Toggling a row sends
 * the opposite hidden state for that user. usersLiveEvent carries no data, so the screen reads
 * users, selectedUserIds and processingUserIds itself. A new search drops the loaded pages but
 * keeps the hidden set.
 */
package im.grouvi.app.viewmodels

import im.grouvi.app.R
import im.grouvi.app.backend.ApiClient
import im.grouvi.app.core.subscribeAsync
import im.grouvi.app.entity.User
import im.grouvi.app.ui.SingleLiveEvent

/**
 * App admin: all users, searchable, each with a switch that hides them from everyone.
 */
class ManageAppContactsViewModel : BaseViewModel() {

    var query: String? = null
        private set
    private val pager = Pager(20) { page, limit -> ApiClient.service.users(query, page, limit) }

    val users: List<User> get() = pager.items
    val allLoaded: Boolean get() = pager.allLoaded
    val selectedUserIds = HashSet<Long>()
    val processingUserIds = HashSet<Long>()

    val usersLiveEvent = SingleLiveEvent<Unit>()
    val openUserLiveEvent = SingleLiveEvent<User>()
    val errorLiveEvent = SingleLiveEvent<Int>()

    fun init() {
        if (inited) return
        inited = true
        ApiClient.service.users(null, 1, 1000, hidden = true).subscribeAsync(disposables, onNext = { hidden ->
            selectedUserIds.addAll(hidden.map { it.id })
            usersLiveEvent.call()
        })
        loadMore()
    }

    fun search(query: String?) {
        this.query = query?.takeIf { it.isNotBlank() }
        pager.reset()
        usersLiveEvent.call()
        loadMore()
    }

    fun loadMore() = pager.loadMore(disposables, { usersLiveEvent.call() }, { errorLiveEvent.value = R.string.error_unknown })

    fun openUser(position: Int) {
        users.getOrNull(position)?.let { openUserLiveEvent.value = it }
    }

    fun toggleUser(position: Int) {
        val user = users.getOrNull(position) ?: return
        // add returns false when this user's change is already being sent, so a second tap before
        // the answer is ignored.
        if (!processingUserIds.add(user.id)) return
        val hide = !selectedUserIds.contains(user.id)
        usersLiveEvent.call()
        ApiClient.service.setHidden("users", user.id, hide).subscribeAsync(disposables, {
            // The hidden set changes only once the server accepts the change; on error the row
            // keeps its old state and only the processing mark is cleared.
            if (hide) selectedUserIds.add(user.id) else selectedUserIds.remove(user.id)
            processingUserIds.remove(user.id)
            usersLiveEvent.call()
        }, {
            processingUserIds.remove(user.id)
            usersLiveEvent.call()
            errorLiveEvent.value = R.string.error_unknown
        })
    }
}
