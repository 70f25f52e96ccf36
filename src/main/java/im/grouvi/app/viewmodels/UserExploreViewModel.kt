/*
 * A search runs two loads side by side. One fetches up to 100 joined direct chats matching the
 * query and replaces the list whole when they arrive; the other pages the user list through Pager.
 * Both fire itemsLiveEvent, which carries nothing, so the screen reads filteredJoinedDirectItems,
 * users and footerText. openItem positions index the chats and openUser positions index the users.
 */
package im.grouvi.app.viewmodels

import im.grouvi.app.R
import im.grouvi.app.backend.ApiClient
import im.grouvi.app.core.subscribeAsync
import im.grouvi.app.entity.Channel
import im.grouvi.app.entity.ChannelItem
import im.grouvi.app.entity.User
import im.grouvi.app.ui.SingleLiveEvent

/**
 * Searching people: the user's direct chats whose title matches, then all matching users, page by
 * page.
 */
class UserExploreViewModel : BaseViewModel() {

    var query: String? = null
        private set
    private val pager = Pager(20) { page, limit -> ApiClient.service.users(query, page, limit) }

    val filteredJoinedDirectItems = ArrayList<ChannelItem>()
    val users: List<User> get() = pager.items
    val searchAllLoaded: Boolean get() = pager.allLoaded
    var footerText: Int? = null
        private set

    val itemsLiveEvent = SingleLiveEvent<Unit>()
    val openChannelLiveEvent = SingleLiveEvent<Channel>()
    val openUserLiveEvent = SingleLiveEvent<User>()
    val callPhoneLiveEvent = SingleLiveEvent<String>()

    fun search(query: String?) {
        this.query = query?.takeIf { it.isNotBlank() }
        pager.reset()
        footerText = null
        filteredJoinedDirectItems.clear()
        // Fired before the requests, so the old results disappear at once.
        itemsLiveEvent.call()
        // this.query is the normalized text, so a blank search also asks for chats with no query.
        ApiClient.service.channels("direct", this.query, true, null, 1, 100).subscribeAsync(disposables, onNext = { channels ->
            filteredJoinedDirectItems.clear()
            filteredJoinedDirectItems.addAll(channels.map { ChannelItem(it, null) })
            itemsLiveEvent.call()
        })
        loadMore()
    }

    fun loadMore() = pager.loadMore(disposables, {
        // The no-results text appears only once the last page is in and nothing came back;
        // otherwise the footer is cleared, also after an earlier error.
        footerText = if (searchAllLoaded && users.isEmpty()) R.string.main_contacts_search_no_results else null
        itemsLiveEvent.call()
    }, {
        footerText = R.string.error_unknown
        itemsLiveEvent.call()
    })

    fun openItem(position: Int) {
        filteredJoinedDirectItems.getOrNull(position)?.let { openChannelLiveEvent.value = it.channel }
    }

    fun openUser(position: Int) {
        users.getOrNull(position)?.let { openUserLiveEvent.value = it }
    }

    fun onPhoneClick(position: Int) {
        users.getOrNull(position)?.contactPhone?.let { callPhoneLiveEvent.value = it }
    }
}
