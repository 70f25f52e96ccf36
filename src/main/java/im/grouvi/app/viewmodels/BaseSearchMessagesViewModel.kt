/*
 * Searches one channel's posts for the current query with one filter at a time. Filter positions
 * index filterItems. Each result replaces messages and fires messagesLiveEvent. A failure posts a
 * string resource id to errorLiveEvent.
 */
package im.grouvi.app.viewmodels

import im.grouvi.app.R
import im.grouvi.app.backend.ApiClient
import im.grouvi.app.core.subscribeAsync
import im.grouvi.app.entity.ExploreItem
import im.grouvi.app.entity.Post
import im.grouvi.app.ui.SingleLiveEvent

/**
 * Searching the messages of one channel: the query plus one filter chip at a time (all, links,
 * images, ...) of the channel handed in.
 */
class BaseSearchMessagesViewModel(private val channelId: Long) : BaseViewModel() {

    var query: String? = null
    /**
     * The list order is the order of the filter positions passed to loadMessagesByFilter.
     */
    val filterItems: List<ExploreItem> = listOf(ExploreItem.AllFilter(0), ExploreItem.PostsFilter(0), ExploreItem.LinkFilter(0),
            ExploreItem.ImageFilter(0), ExploreItem.VideoFilter(0), ExploreItem.MostLikedFilter(0))
    val messages = ArrayList<Post>()

    val messagesLiveEvent = SingleLiveEvent<Unit>()
    val errorLiveEvent = SingleLiveEvent<Int>()

    fun loadMessagesByFilter(position: Int) {
        // An out-of-range position does nothing.
        val filter = filterItems.getOrNull(position) ?: return
        // A null query is sent as is, together with the chosen filter's parameters.
        ApiClient.service.searchPosts(channelId, query, filter.getFilters(), 1, 50).subscribeAsync(disposables, onNext = { found ->
            messages.clear()
            messages.addAll(if (filter is ExploreItem.MostLikedFilter) found.sortedByDescending { it.likesCount } else found)
            messagesLiveEvent.call()
        }, onError = { errorLiveEvent.value = R.string.error_unknown })
    }
}
