/*
 * Loads the joined group channels into two lists, the shown ones and the hidden ones, and reports
 * each load through channelsLiveEvent. Taps are turned into open events for a channel or for the
 * hidden list.
 */
package im.grouvi.app.viewmodels

import im.grouvi.app.backend.ApiClient
import im.grouvi.app.core.subscribeAsync
import im.grouvi.app.entity.Channel
import im.grouvi.app.ui.SingleLiveEvent

/**
 * The groups the user joined, the ones shown and, apart, the ones they hid.
 */
class GroupsViewModel : BaseViewModel() {

    val definedChannels = ArrayList<Channel>()
    val hiddenChannels = ArrayList<Channel>()

    val channelsLiveEvent = SingleLiveEvent<Unit>()
    val openChannelLiveEvent = SingleLiveEvent<Channel>()
    val openHiddenChannelsLiveEvent = SingleLiveEvent<List<Channel>>()

    /**
     * Runs its two loads once per view model. Later calls return at the inited flag.
     */
    fun init() {
        if (inited) return
        inited = true
        load(false, definedChannels)
        load(true, hiddenChannels)
    }

    /**
     * Either load clears and fills only its own list, and fires the same event, so both lists are
     * re-read each time.
     */
    private fun load(hidden: Boolean, into: MutableList<Channel>) {
        ApiClient.service.channels("group", null, true, hidden, 1, 100).subscribeAsync(disposables, onNext = {
            into.clear()
            into.addAll(it)
            channelsLiveEvent.call()
        })
    }

    fun onDefinedChannelClick(position: Int) {
        // An out-of-range position does nothing.
        definedChannels.getOrNull(position)?.let { openChannelLiveEvent.value = it }
    }

    fun onHiddenItemsClick() {
        // Hands over the live list itself, so it reflects any later load.
        openHiddenChannelsLiveEvent.value = hiddenChannels
    }
}
