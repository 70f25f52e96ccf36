/*
 * Loads one post through a repository and turns its blocks into drawers for a list screen, with ad
 * slots placed among them. init fetches by URL when one is given and by id otherwise. The result
 * goes through the post setter, which publishes the post and rebuilds the drawer cache; ads are
 * refreshed after that, against the new drawer count. List positions are then mapped to drawers by
 * skipping the ads placed before them. User actions reach the screen through single live events.
 */
package im.grouvi.app.main.presentation.post

import android.arch.lifecycle.MutableLiveData
import im.grouvi.app.core.subscribeAsync
import im.grouvi.app.entity.Action
import im.grouvi.app.entity.ActionMenuItem
import im.grouvi.app.entity.attachment.IMediaItem
import im.grouvi.app.entity.attachment.VideoPreviewAttachment
import im.grouvi.app.entity.post.PostBlockTextH1
import im.grouvi.app.entity.post.PostBlockTextSubtitle
import im.grouvi.app.entity.post.drawer.PostBlockDrawer
import im.grouvi.app.entity.post.drawer.PostBlockDrawerFactory
import im.grouvi.app.helpers.AppHelper
import im.grouvi.app.helpers.DateHelper
import im.grouvi.app.main.data.posts.IPostsRepository
import im.grouvi.app.main.model.post.Post
import im.grouvi.app.main.presentation.media.MediaViewActivityV2
import im.grouvi.app.providers.AdsProvider
import im.grouvi.app.ui.SingleLiveEvent
import im.grouvi.app.ui.extensions.PostBlockMediaViewListener
import im.grouvi.app.viewmodels.BaseViewModel

class PostViewModelV2 : BaseViewModel(), PostBlockMediaViewListener {
    /**
     * Each assignment publishes the post and rebuilds postBlockDrawers, using the night mode, font
     * size and typeface held at that moment.
     */
    var post: Post? = null
        set(value) {
            field = value
            postLiveData.value = value
            updateCache()
        }
    val postLiveData: MutableLiveData<Post> = MutableLiveData()
    var postBlockDrawers: List<PostBlockDrawer> = emptyList()

    private lateinit var mPostsRepository: IPostsRepository

    val onSharePostClickLiveEvent = SingleLiveEvent<Post>()

    val showImageLiveEvent = SingleLiveEvent<MediaViewActivityV2.MediaParams>()

    val playVideoLiveEvent = SingleLiveEvent<VideoPreviewAttachment>()

    var nightMode: Boolean = false
    var fontSizeIncrement: Float = 0F
    var typeFace: String = "roboto"

    /**
     * Ad slots come from this provider, so every list position used below counts these slots as
     * well as the drawers.
     */
    val adsProvider = AdsProvider(AppHelper.postAdUnitIds, listOf(5, 10), true)

    var loading = false

    val onMoreButtonClickLiveEvent = SingleLiveEvent<Post>()

    val forwardPostLiveEvent = SingleLiveEvent<Post>()

    fun init(postId: Int, postUrl: String, nightMode: Boolean, fontSizeIncrement: Float, typeFace: String, repository: IPostsRepository) {
        // This guard makes init run once per view model, so a re-created screen keeps the loaded
        // post and settings.
        if (inited) return
        inited = true
        mPostsRepository = repository
        this.nightMode = nightMode
        this.fontSizeIncrement = fontSizeIncrement
        this.typeFace = typeFace
        loading = true
        // An empty URL selects the lookup by id.
        val observable = if (postUrl.isEmpty()) {
            mPostsRepository.getPost(postId)
        } else {
            mPostsRepository.getPost(postUrl)
        }
        observable.subscribeAsync(disposables, ::onNextPost, this::onError, this::onCompleted)
    }

    private fun onNextPost(postMessage: Post?) {
        post = postMessage
        loading = false
        // This runs after the setter has rebuilt the cache, so the ads are sized against the new
        // drawer count.
        adsProvider.refreshAdsData(postBlockDrawers.size)
    }

    /**
     * No post came: loading ends, and a null post tells the screen to drop the progress row.
     */
    private fun onError(t: Throwable) {
        loading = false
        postLiveData.value = null
    }

    private fun onCompleted() {}

    fun onLikeClick() {

    }

    fun onCommentClick() {

    }

    /**
     * Ad slots return null, and other positions shift down by the number of ads before them. For
     * example, with one ad before position 7, the drawer index is 6.
     */
    fun getPostBlockDrawerAtPosition(position: Int): PostBlockDrawer? {
        return if (adsProvider.hasAdAtPosition(position)) {
            null
        } else {
            postBlockDrawers[position - adsProvider.getNumberOfAdsBeforePosition(position)]
        }
    }

    fun updateCache() {
        // Until a post is set, the previous drawers are kept.
        if (post == null) return

        // Null blocks, and blocks the factory returns no drawer for, are dropped.
        val drawers = post?.blocks!!
                .filterNotNull()
                .mapNotNull {
                    PostBlockDrawerFactory.create(it, this.nightMode, this.fontSizeIncrement, typeFace)
                }
                .toMutableList()

        // Add title and subtitle (author, creation date) drawers
        PostBlockDrawerFactory.create(PostBlockTextH1().apply { text = post?.title
                ?: "" }, this.nightMode, this.fontSizeIncrement, typeFace)?.let { drawers.add(0, it) }
        // The title was inserted at index 0, so this insert at index 1 places the author and
        // relative creation date directly under it, ahead of the body blocks.
        PostBlockDrawerFactory.create(PostBlockTextSubtitle()
                .apply { author = post?.author ?: "" }
                .also { it.createdDate = DateHelper.getRelativeDate(post?.createdAt) },
                this.nightMode, this.fontSizeIncrement, typeFace)?.let { drawers.add(1, it) }
        postBlockDrawers = drawers
    }

    /**
     * This count covers drawers plus ad slots, which is the range of positions
     * getPostBlockDrawerAtPosition is asked for.
     */
    fun getNumberOfAllItems(): Int {
        return postBlockDrawers.count() + adsProvider.numberOfAds
    }

    fun onMoreButtonClick() {
        onMoreButtonClickLiveEvent.value = post
    }

    /**
     * Each menu item's callback is bound to the post passed in here.
     */
    fun getMenuItems(post: Post) = mutableListOf<ActionMenuItem>().apply {
        add(ActionMenuItem(Action.SavePost) { onBookmarkClicked(post) })
        add(ActionMenuItem(Action.SharePost) { onShareClicked(post) })
    }

    private fun onBookmarkClicked(post: Post) {

    }

    fun onShareClick() {
        onSharePostClickLiveEvent.setValue(post)
    }

    private fun onForwardClicked(post: Post) {
        // The event is set only inside performInLoggedInState, so whether it fires depends on that
        // base-class call.
        performInLoggedInState {
            forwardPostLiveEvent.setValue(post)
        }
    }

    private fun onShareClicked(post: Post?) {
        onSharePostClickLiveEvent.value = post
    }

    override fun showImage(attachment: IMediaItem) {
        // The image position is the attachment's index among the post's gallery items. It is -1
        // when there is no post or the item is absent, and then nothing is shown.
        val position = post?.galleryItems()?.indexOf(attachment) ?: -1
        if (position > -1) {
            showImageLiveEvent.value = MediaViewActivityV2.MediaParams(post, position)
        }
    }

    override fun playVideo(attachment: VideoPreviewAttachment) {
        playVideoLiveEvent.value = attachment
    }
}
