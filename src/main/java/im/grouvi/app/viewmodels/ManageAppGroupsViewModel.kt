/*
 * Does the same for groups. Pager fetches group channels matching query, and init once loads up to
 * 1000 hidden groups into selectedChannelIds alongside the first page. Toggling a row marks it as
 * processing and notifies the screen, so the row can show progress, then sends the opposite of its
 * current hidden state. The answer updates selectedChannelIds and clears the mark. All changes
 * reach the screen through channelsLiveEvent, which carries no data.
 */
package im.grouvi.app.viewmodels

import im.grouvi.app.R
import im.grouvi.app.backend.ApiClient
import im.grouvi.app.core.subscribeAsync
import im.grouvi.app.entity.Channel
import im.grouvi.app.ui.SingleLiveEvent

/**
 * App admin: all groups, searchable, each with a switch that hides it from everyone.
 */
class ManageAppGroupsViewModel : BaseViewModel() {

    var query: String? = null
        private set
    /**
     * The lambda reads query each time a page is requested, so after search sets it and resets the
     * pager, every new page uses the new text.
     */
    private val pager = Pager(20) { page, limit -> ApiClient.service.channels("group", query, null, null, page, limit) }

    val channels: List<Channel> get() = pager.items
    val allLoaded: Boolean get() = pager.allLoaded
    val selectedChannelIds = HashSet<Long>()
    val processingChannelIds = HashSet<Long>()

    val channelsLiveEvent = SingleLiveEvent<Unit>()
    val openChannelLiveEvent = SingleLiveEvent<Channel>()
    val errorLiveEvent = SingleLiveEvent<Int>()

    fun init() {
        if (inited) return
        inited = true
        ApiClient.service.channels("group", null, null, true, 1, 1000).subscribeAsync(disposables, onNext = { hidden ->
            selectedChannelIds.addAll(hidden.map { it.id })
            channelsLiveEvent.call()
        })
        loadMore()
    }

    fun search(query: String?) {
        // Whitespace-only text becomes null, so "  " is sent as no query at all rather than as a
        // search for spaces.
        this.query = query?.takeIf { it.isNotBlank() }
        pager.reset()
        channelsLiveEvent.call()
        loadMore()
    }

    fun loadMore() = pager.loadMore(disposables, { channelsLiveEvent.call() }, { errorLiveEvent.value = R.string.error_unknown })

    fun openChannel(position: Int) {
        channels.getOrNull(position)?.let { openChannelLiveEvent.value = it }
    }

    fun toggleChannel(position: Int) {
        val channel = channels.getOrNull(position) ?: return
        if (!processingChannelIds.add(channel.id)) return
        val hide = !selectedChannelIds.contains(channel.id)
        channelsLiveEvent.call()
        ApiClient.service.setHidden("channels", channel.id, hide).subscribeAsync(disposables, {
            if (hide) selectedChannelIds.add(channel.id) else selectedChannelIds.remove(channel.id)
            processingChannelIds.remove(channel.id)
            channelsLiveEvent.call()
        }, {
            processingChannelIds.remove(channel.id)
            channelsLiveEvent.call()
            errorLiveEvent.value = R.string.error_unknown
        })
    }
}
