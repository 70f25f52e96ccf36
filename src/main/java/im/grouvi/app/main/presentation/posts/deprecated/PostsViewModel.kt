/*
 * Keeps the posts channel's messages in one list sorted by serial, newest first, and maps adapter
 * rows onto it with ads mixed in. init loads the first page, watches the channel membership for
 * the read marker and the live subscription, and refreshes whenever a post is created or deleted.
 * loadMore pages older posts from the last serial, and refresh pulls the newest page from the
 * server; both go through load, which merges the results without duplicates. The alreadyLoading
 * flag lets only one load run at a time, and results reach the view through the single-fire
 * events.
 */
package im.grouvi.app.main.presentation.posts.deprecated

import android.arch.lifecycle.MutableLiveData
import im.grouvi.app.AppSession
import im.grouvi.app.R
import im.grouvi.app.backend.ApiClient
import im.grouvi.app.core.MembershipsManager
import im.grouvi.app.core.PostsManager
import im.grouvi.app.core.mqtt.SocketManager
import im.grouvi.app.core.subscribeAsync
import im.grouvi.app.entity.Action
import im.grouvi.app.entity.ActionMenuItem
import im.grouvi.app.entity.Membership
import im.grouvi.app.entity.Post
import im.grouvi.app.helpers.AppHelper
import im.grouvi.app.helpers.Helper
import im.grouvi.app.providers.AdsProvider
import im.grouvi.app.ui.SingleLiveEvent
import im.grouvi.app.viewmodels.BaseViewModel
import io.reactivex.Flowable

/**
 * PostsViewModelV2 before the rewrite: the posts channel's messages (stored ones first, then the
 * server), paged by counted serial, newest first.
 */
@Deprecated("Use new V2 version")
class PostsViewModel : BaseViewModel() {
    /**
     * Set by load and cleared in its onFinished callback, so a loadMore or refresh that arrives
     * during a load is dropped rather than queued.
     */
    private var alreadyLoading = false
    /**
     * The last value given to setActive. It is kept so it can be applied once the membership
     * arrives, because until then there is nothing to subscribe to.
     */
    private var active = true
    private val limit = 10
    private val posts = arrayListOf<Post>()
    private var postsMembership: Membership? = null

    /**
     * Set only by page loads, not by refresh. A page with fewer than limit posts, e.g. 7 of 10,
     * means the end was reached, and loadMore stops from then on.
     */
    var allLoaded = false
    var infoText: Int? = null
        set(value) {
            // Every assignment fires infoTextLiveEvent, including null, so the view can hide the
            // message again after a successful load.
            field = value
            infoTextLiveEvent.call()
        }

    val itemsLiveEvent = SingleLiveEvent<Unit>()
    val refreshFinishedEvent = SingleLiveEvent<Unit>()
    val onPostClickLiveEvent = SingleLiveEvent<Post>()
    val onMoreButtonClickLiveEvent = SingleLiveEvent<Post>()
    val onPostTabBadgeUpdateLiveEvent = SingleLiveEvent<Int>()
    val onSharePostClickLiveEvent = SingleLiveEvent<Post>()
    val forwardPostLiveEvent = SingleLiveEvent<Post>()
    val infoTextLiveEvent = SingleLiveEvent<Unit>()
    val composeAllowedLiveData = MutableLiveData<Boolean>()
    val adsProvider = AdsProvider(AppHelper.postListAdUnitIds, listOf(4, 10))

    /**
     * Rows in the adapter: the posts plus the ads AdsProvider places among them.
     */
    val numberOfAllItems: Int
        get() = posts.size + adsProvider.numberOfAds

    fun init() {
        if (inited) return
        inited = true
        loadMore()
        MembershipsManager.getByChannelId(AppHelper.postsGroupId).subscribeAsync(subscriptions, {
            // The membership carries the last read serial and the role. Both the badge and the
            // socket subscription depend on it, so they are redone each time it is emitted.
            postsMembership = it
            syncBadge()
            setActive(active)
        })
        // Any created or deleted post pulls the newest page again; refresh itself skips this if a
        // load is already running.
        PostsManager.postCreatedSubject.subscribeAsync(disposables, { refresh() })
        PostsManager.postDeletedSubject.subscribeAsync(disposables, { refresh() })
        composeAllowedLiveData.value = AppSession.isCurrentUserAppOwner()
    }

    /** The live channel is followed only while the tab is shown. */
    fun setActive(active: Boolean) {
        this.active = active
        // Only a joined membership is subscribed or unsubscribed. With no membership yet, or a
        // role that is not joined, the call just stores the flag.
        postsMembership?.takeIf { it.role.isJoined() }?.let {
            if (active) SocketManager.subscribeChannel(membership = it) else SocketManager.unsubscribeChannel(membership = it)
        }
    }

    fun loadMore() {
        if (alreadyLoading || allLoaded) return
        // Passes the serial of the last post as the point to continue from; it is the oldest one,
        // because the list is sorted descending. With an empty list this is null, and the first
        // page is requested.
        load(PostsManager.getPostMessages(posts.lastOrNull()?.serial, limit))
    }

    /** Fetches the newest page from the server; posts already shown are kept. */
    fun refresh() {
        if (alreadyLoading) return
        load(PostsManager.getPostMessagesRemoteWithCaching(limit = limit), true)
    }

    private fun load(flowable: Flowable<List<Post>>, refresh: Boolean = false) {
        alreadyLoading = true
        flowable.subscribeAsync(disposables, { result ->
            if (!refresh) allLoaded = result.size < limit
            // Posts whose serverId is already listed are skipped, so a refresh that overlaps the
            // shown posts adds only the new ones; the sort then puts those in serial order.
            posts.addAll(result.filter { p -> posts.none { it.serverId == p.serverId } })
            posts.sortByDescending { it.serial }
            // The ad slots are recomputed for the new post count before the view is told to
            // redraw.
            adsProvider.refreshAdsData(posts.size)
            infoText = null
            itemsLiveEvent.call()
        }, {
            // A failed load shows the network error only when there is nothing to show; otherwise
            // the existing list stays as it is.
            if (posts.isEmpty()) infoText = R.string.error_network_subtitle
        }, onFinished = {
            alreadyLoading = false
            refreshFinishedEvent.call()
        })
    }

    override fun onConnectionRestored() {
        refresh()
    }

    fun syncBadge() {
        val serial = postsMembership?.lastReadCountedSerial
        if (serial == null) {
            // Without a membership or a read marker the badge is zero; otherwise it shows the
            // count of posts after that serial.
            onPostTabBadgeUpdateLiveEvent.value = 0
        } else {
            PostsManager.getPostMessagesCount(serial).subscribeAsync(disposables, { onPostTabBadgeUpdateLiveEvent.value = it })
        }
    }

    fun getMenuItems(post: Post): List<ActionMenuItem> = listOf(
            ActionMenuItem(Action.SavePost) {
                // Saving and forwarding go through performInLoggedInState, while sharing works
                // without signing in.
                performInLoggedInState {
                    ApiClient.service.bookmark(post.serverId).subscribeAsync(disposables, onComplete = { Helper.showSuccessCheckMark() })
                }
            },
            ActionMenuItem(Action.SharePost) { onSharePostClickLiveEvent.value = post },
            ActionMenuItem(Action.ForwardPost) { performInLoggedInState { forwardPostLiveEvent.value = post } }
    )

    /** A post after the last one read in the channel is new. */
    fun isNewPost(post: Post): Boolean = postsMembership?.lastReadCountedSerial?.let { post.serial > it } ?: false

    fun onPostClick(position: Int) {
        onPostClickLiveEvent.value = getPostAtPosition(position)
    }

    fun onMoreButtonClick(position: Int) {
        onMoreButtonClickLiveEvent.value = getPostAtPosition(position)
    }

    fun onShareButtonClick(position: Int) {
        onSharePostClickLiveEvent.value = getPostAtPosition(position)
    }

    /**
     * A row holds a post when it is not an ad slot and lies within the item count.
     */
    fun hasPostAtPosition(position: Int): Boolean = !adsProvider.hasAdAtPosition(position) && position < numberOfAllItems

    /**
     * The ads before the row are subtracted to get the post index. If two ads come before row 7,
     * the post is posts[5]. Ad rows and rows past the end give null.
     */
    fun getPostAtPosition(position: Int): Post? =
            if (hasPostAtPosition(position)) posts.getOrNull(position - adsProvider.getNumberOfAdsBeforePosition(position)) else null
}
