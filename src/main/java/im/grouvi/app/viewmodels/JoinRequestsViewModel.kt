/*
 * Lists one group's pending join requests and lets an admin approve or reject them. init loads the
 * list once. processRequest marks a request as in progress and sends the decision. On success the
 * request leaves the list; on failure only the mark is cleared and an error is posted. Every
 * change fires requestsLiveEvent.
 */
package im.grouvi.app.viewmodels

import im.grouvi.app.R
import im.grouvi.app.backend.ApiClient
import im.grouvi.app.core.subscribeAsync
import im.grouvi.app.entity.GroupChannel
import im.grouvi.app.entity.JoinRequest
import im.grouvi.app.entity.User
import im.grouvi.app.ui.SingleLiveEvent

/**
 * The pending join requests of a group; an admin approves or rejects each one.
 */
class JoinRequestsViewModel : BaseViewModel() {

    /**
     * A blank group until init stores the real one.
     */
    private var channel = GroupChannel()
    val requests = ArrayList<JoinRequest>()
    /**
     * Ids with a decision awaiting the server's reply, which the list can show as busy.
     */
    val processingRequestIds = HashSet<Long>()

    val requestsLiveEvent = SingleLiveEvent<Unit>()
    val openProfileLiveEvent = SingleLiveEvent<User>()
    val errorLiveEvent = SingleLiveEvent<Int>()

    fun init(channel: GroupChannel) {
        if (inited) return
        inited = true
        this.channel = channel
        ApiClient.service.joinRequests(channel.id).subscribeAsync(disposables, onNext = {
            requests.clear()
            requests.addAll(it)
            requestsLiveEvent.call()
        }, onError = { errorLiveEvent.value = R.string.error_unknown })
    }

    fun onUserClick(position: Int) {
        requests.getOrNull(position)?.let { openProfileLiveEvent.value = it.user }
    }

    fun processRequest(position: Int, approve: Boolean) {
        val request = requests.getOrNull(position) ?: return
        // The mark and the event come before the request, so the row shows as busy at once.
        processingRequestIds.add(request.id)
        requestsLiveEvent.call()
        ApiClient.service.processJoinRequest(request.id, if (approve) "approve" else "reject").subscribeAsync(disposables, {
            // Removed by object rather than by position, because positions may have shifted while
            // the request was pending.
            requests.remove(request)
            processingRequestIds.remove(request.id)
            requestsLiveEvent.call()
        }, {
            // The request stays in the list so it can be retried.
            processingRequestIds.remove(request.id)
            requestsLiveEvent.call()
            errorLiveEvent.value = R.string.error_unknown
        })
    }
}
