/*
 * Keeps a paged, newest-first list of posts for one posts channel and reports changes to the UI
 * through single-shot events and live data. init stores the repository, starts the first page load
 * and subscribes to membership, background, user, post-created and post-deleted streams, most of
 * which end in refresh or in socket channel subscription. loadMore pages backward from the oldest
 * listed post, and refresh fetches the newest page. Both share the alreadyLoading flag, so only
 * one request runs at a time, and both merge their results through onNextPosts. Adapter positions
 * mix posts with ads, so position lookups subtract the ads placed before a position.
 */
package im.grouvi.app.main.presentation.posts

import android.arch.lifecycle.MutableLiveData
import im.grouvi.app.AppSession
import im.grouvi.app.R
import im.grouvi.app.core.BackgroundManager
import im.grouvi.app.core.ChannelsManager
import im.grouvi.app.core.MembershipsManager
import im.grouvi.app.core.PostsManager
import im.grouvi.app.core.mqtt.SocketManager
import im.grouvi.app.core.subscribeAsync
import im.grouvi.app.entity.Action
import im.grouvi.app.entity.ActionMenuItem
import im.grouvi.app.entity.Channel
import im.grouvi.app.entity.Membership
import im.grouvi.app.helpers.AppHelper
import im.grouvi.app.main.data.posts.IPostsRepository
import im.grouvi.app.main.model.post.Post
import im.grouvi.app.providers.AdsProvider
import im.grouvi.app.ui.SingleLiveEvent
import im.grouvi.app.viewmodels.BaseViewModel

import java.io.IOException
import java.net.UnknownHostException
import java.util.ArrayList
import java.util.Date

class PostsViewModelV2 : BaseViewModel() {

    /**
     * Set before a request starts and cleared on its result, its error or its completion.
     */
    private var alreadyLoading: Boolean = false

    /**
     * Becomes true when a page holds fewer than limit posts; loadMore does nothing while it is
     * true.
     */
    var allLoaded: Boolean = false

    /**
     * Holds a string resource id; every assignment fires infoTextLiveEvent, including null, so the
     * UI can also hide the message.
     */
    var infoText: Int? = null
        set(value) {
            field = value
            infoTextLiveEvent.call()
        }

    private lateinit var mPostsRepository: IPostsRepository

    var postsChannel: Channel? = null
    var postsMembership: Membership? = null

    val itemsLiveEvent = SingleLiveEvent<Unit>()

    val refreshFinishedEvent = SingleLiveEvent<Unit>()

    val onPostClickLiveEvent = SingleLiveEvent<Post>()
    val onMoreButtonClickLiveEvent = SingleLiveEvent<Post>()
    val onPostTabBadgeUpdateLiveEvent = SingleLiveEvent<Int>()
    val onSharePostClickLiveEvent = SingleLiveEvent<Post>()

    val infoTextLiveEvent = SingleLiveEvent<String>()

    val composeAllowedLiveData = MutableLiveData<Boolean>()

    var posts: ArrayList<Post> = arrayListOf<Post>()

    val adsProvider = AdsProvider(AppHelper.postListAdUnitIds, listOf(4, 10))

    val forwardPostLiveEvent = SingleLiveEvent<Post>()

    /**
     * Total adapter rows: for example, 12 posts and 2 ads give 14.
     */
    val numberOfAllItems: Int
        get() = posts.size + adsProvider.numberOfAds

    private val limit = 10

    /**
     * Because posts are kept sorted newest first, this is the oldest listed date; it is null when
     * the list is empty, which requests the newest page.
     */
    private val lastPostDate: Date?
        get() = posts.lastOrNull()?.createdAt

    /**
     * Runs only once per instance; the repository must be stored before loadMore uses it. The
     * channel is read with a blocking call on the calling thread.
     */
    fun init(postsRepository: IPostsRepository) {
        if (inited) return
        mPostsRepository = postsRepository;
        inited = true;

        loadMore(true)

        MembershipsManager.getByChannelId(AppHelper.getPostsGroupId()).subscribeAsync(subscriptions, {
            postsMembership = it
            syncBadge()
            onEnter()
        })

        postsChannel = ChannelsManager.getById(AppHelper.getPostsGroupId())
                .toBlocking().single()

        PostsManager.postDeletedSubject.subscribeAsync(disposables, {
            refresh()
        })

        // A false value refreshes the list and, while active, subscribes to the socket again; a
        // true value, while active, runs onLeave.
        BackgroundManager.subject.subscribeAsync(subscriptions, {
            if (!it) refresh()
            if (active) {
                if (it) {
                    onLeave()
                } else {
                    onEnter()
                }
            }
        })

        AppSession.userPublishSubject.subscribeAsync(subscriptions, {
            refreshComposeAllowed()
        })

        refreshComposeAllowed()

        PostsManager.postCreatedSubject.subscribeAsync(disposables, {
            refresh()
        })
    }

    /**
     * Resets alreadyLoading so an in-flight request cannot block the reload; with the list empty,
     * loadMore asks for the newest page.
     */
    fun reloadPosts() {
        posts.clear()
        infoText = null
        allLoaded = false
        alreadyLoading = false
        itemsLiveEvent.call()
        adsProvider.refreshAdsData(posts.size)
        loadMore()
    }

    private fun refreshComposeAllowed(){
        composeAllowedLiveData.value = AppSession.isCurrentUserAppOwner()
    }

    override fun onConnectionRestored() {
        refresh()
    }

    /**
     * Every assignment, even of the same value, runs onEnter or onLeave.
     */
    var active: Boolean = true
        set(value) {
            field = value
            if (value) {
                onEnter()
            } else {
                onLeave()
            }
        }

    private fun onShareClicked(post: Post) {
        onSharePostClickLiveEvent.value = post
    }

    private fun onEnter() {
        postsMembership?.let {
            if (it.role.isJoined()) {
                SocketManager.subscribeChannel(membership = it)
            }
        }
    }

    /**
     * For a joined membership, marks it closed, saves it, drops the socket channel subscription
     * and recomputes the badge.
     */
    private fun onLeave() {
        postsMembership?.let {
            if (it.role.isJoined()) {
                posts.isEmpty()

                it.open = false
                MembershipsManager.update(listOf(it)).subscribe()
                SocketManager.unsubscribeChannel(membership = it)
                syncBadge()
            }
        }
    }

    /**
     * initial is true only for the first load from init, which replaces the list.
     */
    private fun onNextPosts(result: List<Post>, initial: Boolean) {
        if (initial) {
            posts.clear()
        }

        alreadyLoading = false

        refreshFinishedEvent.call()

        infoText = null
        // Example: a page of 7 posts with limit 10 sets this to true. A refresh that returns a
        // full page of 10 sets it back to false.
        allLoaded = result.size < limit

            // Only posts not already in the list are added
            val newPosts = result.filter {
                !posts.any { p -> p.id == it.id }
            }

            // When nothing is new, the list and the ad layout are left as they were, though
            // refreshFinishedEvent has already fired.
            if (newPosts.isEmpty())
                return

            posts.addAll(newPosts)

            // Sorting is needed so that newer posts merged by refresh move to the top.
            if (posts.size > 1)
                posts.sortByDescending { p -> p.createdAt }

            itemsLiveEvent.call()

            adsProvider.refreshAdsData(posts.size)
    }

    /**
     * The message is shown only when no posts are listed, and every error type maps to the same
     * string.
     */
    private fun onPostsError(t: Throwable) {
        alreadyLoading = false

        if (posts.isEmpty()) {
            infoText = when (t) {
                is UnknownHostException -> R.string.error_network_subtitle
                is IOException -> R.string.error_network_subtitle
                else -> R.string.error_network_subtitle
            }
        }
    }

    private fun onLoadComplete() {
        alreadyLoading = false
    }

    fun loadMore(initial: Boolean = false) {

        if (alreadyLoading || allLoaded) return

        alreadyLoading = true


        mPostsRepository.getPosts(lastPostDate).subscribeAsync(disposables, {
            onNextPosts(it, initial)
        }, ::onPostsError, {
            onLoadComplete()
        })
    }

    fun refresh() {

        // Unlike loadMore, this ignores allLoaded, so it still runs after the last page is
        // reached.
        if (alreadyLoading) return

        infoText = null

        alreadyLoading = true

        // The newest page, so posts newer than those listed are added.
        mPostsRepository.getPosts(null).subscribeAsync(disposables, {
            onNextPosts(it, false)
        }, ::onPostsError, ::onLoadComplete)
    }

    fun getMenuItems(post: Post): List<ActionMenuItem> {
        val menuItems = ArrayList<ActionMenuItem>()

        menuItems.add(ActionMenuItem(Action.SavePost) { })
        menuItems.add(ActionMenuItem(Action.SharePost) { onShareClicked(post) })

        return menuItems
    }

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
     * Emits the count that PostsManager returns for lastReadCountedSerial, or 0 when there is no
     * membership or no serial.
     */
    fun syncBadge() {
        if (postsMembership?.lastReadCountedSerial != null) {
            postsMembership?.lastReadCountedSerial?.let {
                PostsManager.getPostMessagesCount(it).subscribeAsync(disposables, {
                    onPostTabBadgeUpdateLiveEvent.value = it
                })
            }
        } else {
            onPostTabBadgeUpdateLiveEvent.value = 0
        }
    }

    fun isNewPost(post: Post): Boolean {
        return false
    }

    /**
     * Example: position 6 with one ad before it maps to posts[5]. Returns null for ad rows and for
     * positions past the end.
     */
    fun getPostAtPosition(position: Int): Post? {
        if (!hasPostAtPosition(position)) {
            return null
        }
        val numberOfAdsbeforePosition = adsProvider.getNumberOfAdsBeforePosition(position)
        val postListPosition: Int = position - numberOfAdsbeforePosition
        return posts[postListPosition]
    }

    fun hasPostAtPosition(position: Int): Boolean {
        return !adsProvider.hasAdAtPosition(position)
                && (position < numberOfAllItems)
    }
}
