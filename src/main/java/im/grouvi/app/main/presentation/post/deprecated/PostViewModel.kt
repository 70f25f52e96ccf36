/*
 * Backs an article screen. It loads the article for a post message, keeps the resulting post, and
 * turns its blocks into a list of drawers that the list interleaves with ad slots from
 * adsProvider. Assigning post pushes it to postLiveData and rebuilds the drawers, so every local
 * change, including optimistic like and dislike updates, reaches the screen the same way. Likes
 * and dislikes change local counts first through InstantAction and undo them if the request fails.
 * User actions are handed to the view through SingleLiveEvent fields, and init must run before the
 * rest; it does its work only once per instance.
 */
package im.grouvi.app.main.presentation.post.deprecated

import android.arch.lifecycle.MutableLiveData

import im.grouvi.app.AppSession
import im.grouvi.app.backend.ApiClient
import im.grouvi.app.backend.ApiSubscriberNewRx2
import im.grouvi.app.core.PostsManager
import im.grouvi.app.core.subscribeAsync
import im.grouvi.app.core.subscribeInBackground
import im.grouvi.app.entity.Action
import im.grouvi.app.entity.ActionMenuItem
import im.grouvi.app.entity.Article
import im.grouvi.app.entity.InstantAction
import im.grouvi.app.entity.MediaViewParams
import im.grouvi.app.entity.Post
import im.grouvi.app.entity.SyncData
import im.grouvi.app.entity.attachment.IMediaItem
import im.grouvi.app.entity.attachment.VideoPreviewAttachment
import im.grouvi.app.entity.post.PostBlockTextH1
import im.grouvi.app.entity.post.PostBlockTextSubtitle
import im.grouvi.app.entity.post.drawer.PostBlockDrawer
import im.grouvi.app.entity.post.drawer.PostBlockDrawerFactory
import im.grouvi.app.helpers.AppHelper
import im.grouvi.app.helpers.DateHelper
import im.grouvi.app.helpers.Helper
import im.grouvi.app.providers.AdsProvider
import im.grouvi.app.ui.SingleLiveEvent
import im.grouvi.app.ui.extensions.PostBlockMediaViewListener
import im.grouvi.app.viewmodels.BaseViewModel

import io.reactivex.Flowable

@Deprecated("Use new V2 version")
class PostViewModel : BaseViewModel(), PostBlockMediaViewListener {

  val postLiveData = MutableLiveData<Post>()

  var nightMode: Boolean = false

  var fontSizeIncrement: Float = 0f

  var typeFace: String = "roboto"

  var loading: Boolean = false

  /**
   * Every assignment rebuilds postBlockDrawers with the current nightMode, fontSizeIncrement and
   * typeFace. Set those settings before assigning post for them to take effect.
   */
  var post: Post? = null
    set(post) {
      field = post
      postLiveData.value = post
      updateCache()
    }

  var postBlockDrawers: List<PostBlockDrawer> = emptyList()

  val onSharePostClickLiveEvent = SingleLiveEvent<Post>()

  val onOpenCommentsGroupLiveEvent = SingleLiveEvent<im.grouvi.app.entity.Channel>()

  val showImageLiveEvent = SingleLiveEvent<MediaViewParams>()

  val playVideoLiveEvent = SingleLiveEvent<VideoPreviewAttachment>()

  val onMoreButtonClickLiveEvent = SingleLiveEvent<Post>()

  val forwardPostLiveEvent = SingleLiveEvent<Post>()

  val adsProvider = AdsProvider(AppHelper.postAdUnitIds, listOf(5, 10), true)

  /**
   * The row count seen by the list. For example, 12 drawers and 2 ads give 14 rows, which
   * getPostBlockDrawerAtPosition maps back.
   */
  fun getNumberOfAllItems(): Int {
    return postBlockDrawers.size + adsProvider.numberOfAds
  }

  fun init(postMessage: Post?, nightMode: Boolean, fontSizeIncrement: Float, typeFace: String) {
    // Later calls, such as after the view is recreated, are ignored, along with any new settings
    // they pass.
    if (inited) return
    inited = true

    this.nightMode = nightMode
    this.fontSizeIncrement = fontSizeIncrement
    this.typeFace = typeFace

    val articleId: Long? = postMessage?.articleId
    val articleUrl: String? = postMessage?.article?.url

    // A nonzero articleId takes priority over the url. The url path keys on the fetched article's
    // own id. With neither, the article is built from the message without any request, and loading
    // stays false.
    if (articleId != null && articleId != 0L) {
      loading = true
      subscribeAsync(PostsManager.getArticle(articleId), disposables, {
        onNextArticle(postMessage, it, articleId)
      })
    } else if (articleUrl != null && articleUrl.isNotEmpty()) {
      loading = true
      subscribeAsync(PostsManager.getArticle(articleUrl), disposables, {
        onNextArticle(postMessage, it, it.id)
      })
    } else if (postMessage != null) {
      val article = Post.getArticleFromMessage(postMessage)
      postMessage.article = article
      post = postMessage
    }
  }

  /**
   * Ads are refreshed after post is assigned, so they are laid out against the freshly rebuilt
   * drawer count.
   */
  private fun onNextArticle(postMessage: Post?, article: Article, articleId: Long?) {
    postMessage?.article = article
    post = postMessage
    loading = false
    adsProvider.refreshAdsData(postBlockDrawers.size)

    // A serverId of 0 means the post must be fetched by article id before it can be marked viewed.
    // The fetched post replaces the message, with the already loaded article attached.
    if (postMessage != null && postMessage.serverId == 0L) {
      subscribeAsync(ApiClient.getService().getPostByArticleId(articleId),
        disposables, { post ->
        post.article = article
        this.post = post

        markAsViewed()
      })
    } else {
      markAsViewed()
    }
  }

  private fun markAsViewed() {
    // Runs only when isViewed is exactly false; a null post or null flag skips it. The request
    // runs in the background and its result is not used.
    if (AppSession.isLoggedIn() && post?.isViewed == false) {
      post?.serverId?.let {
        subscribeInBackground(ApiClient.getService().markMessageAsViewed(it))
      }
    }
  }

  /**
   * Null blocks are skipped, and blocks the factory cannot draw (null result) are dropped. For
   * non-instant views a title drawer is inserted at index 0 and an author/date subtitle at index
   * 1, ahead of the body.
   */
  fun updateCache() {
    post?.run {
      article?.let { article ->
        postBlockDrawers = article.blocks
          .filterNotNull()
          .mapNotNull { PostBlockDrawerFactory.create(it, nightMode, fontSizeIncrement, typeFace) }
          .toMutableList()

        if (!isInstantView) {
          PostBlockDrawerFactory.create(
            PostBlockTextH1().apply {
              text = article.title
            }, nightMode, fontSizeIncrement, typeFace)?.let {
            (postBlockDrawers as MutableList).add(0, it)
          }

          PostBlockDrawerFactory.create(
            PostBlockTextSubtitle().apply {
              author = article.author
              createdDate = DateHelper.getRelativeDate(this@run.createdAt)
            }, nightMode, fontSizeIncrement, typeFace
          )?.let {
            (postBlockDrawers as MutableList).add(1, it)
          }
        }
      }
    }
  }

  fun onMoreButtonClick() {
    onMoreButtonClickLiveEvent.value = post
  }

  fun getMenuItems(post: Post): List<ActionMenuItem> {
    val result = mutableListOf<ActionMenuItem>()

    result.add(ActionMenuItem(Action.SavePost) { onBookmarkClicked(post) })
    result.add(ActionMenuItem(Action.SharePost) { onShareClicked(post) })

    return result
  }

  fun onShareClick() {
    onSharePostClickLiveEvent.value = post
  }

  private fun onShareClicked(post: Post) {
    onSharePostClickLiveEvent.value = post
  }

  private fun onBookmarkClicked(post: Post) {
    // The bookmark request is sent only inside performInLoggedInState. On completion a success
    // check mark is shown.
    performInLoggedInState {
      subscribeAsync(ApiClient.getService().bookmark(post.serverId), disposables, onComplete = {
        Helper.showSuccessCheckMark()
      })
    }
  }

  private fun onForwardClicked(post: Post) {
    performInLoggedInState {
      forwardPostLiveEvent.value = post
    }
  }

  fun onDislikeClick() {
    performInLoggedInState {
      post?.let { post ->
        val instantAction: InstantAction
        val flowable: Flowable<Void>
        // InstantAction takes the local change to apply now and the change that undoes it. For
        // example, if the post is disliked with dislikesCount 3, the count drops to 2 at once and
        // returns to 3 if the undislike request errors.
        if (post.isDisliked) {
          instantAction = InstantAction(
            { instantUndislikeMessage(post) },
            { instantDislikeMessage(post) }
          )
          flowable = ApiClient.getService().undislikeMessage(post.serverId)
        } else {
          instantAction = InstantAction(
            { instantDislikeMessage(post) },
            { instantUndislikeMessage(post) }
          )
          flowable = ApiClient.getService().dislikeMessage(post.serverId)
        }

        // The local change is applied before the request so the screen updates immediately. A
        // completed request refreshes the stored messages for this post's serial.
        instantAction.run()

        subscribeAsync(flowable, disposables, onError = { instantAction.rollback() }, onComplete = {
          PostsManager.updatePostMessages(post.serial)
        })
      }
    }
  }

  fun onCommentClick() {
    post?.let { post ->
      subscribeAsync(ApiClient.getService().commentsChannel(post.serverId), disposables, {
        onOpenCommentsGroupLiveEvent.value = it
      })
    }
  }

  fun onLikeClick() {
    performInLoggedInState {
      post?.let { post ->
        val instantAction: InstantAction
        val flowable: Flowable<Void>
        if (post.isLiked) {
          instantAction = InstantAction(
            { instantUnlikeMessage(post) },
            { instantLikeMessage(post) }
          )
          flowable = ApiClient.getService().unlikeMessage(post.serverId)
        } else {
          instantAction = InstantAction(
            { instantLikeMessage(post) },
            { instantUnlikeMessage(post) }
          )
          flowable = ApiClient.getService().likeMessage(post.serverId)
        }

        instantAction.run()

        // Rolls back when there is no connection and on every failure except the one noted below.
        // Completion refreshes the stored messages, as for dislikes.
        subscribeAsync(flowable, disposables,
          object : ApiSubscriberNewRx2<Void>() {
            override fun onComplete() {
              PostsManager.updatePostMessages(post.serial)
            }

            override fun onNoConnection() {
              instantAction.rollback()
            }

            override fun onFailure(code: Int, errorKeys: List<String>,
                                   errorData: Map<String, Any>?) {
              // A like that the server already has keeps the local state
              if (code != 422 || !errorKeys.contains("user_id_has_already_been_taken")) {
                instantAction.rollback()
              }
            }
          })
      }
    }
  }

  /**
   * Reassigning this.post goes through the setter, which publishes the post and rebuilds the
   * drawers.
   */
  private fun instantDislikeMessage(post: Post) {
    post.dislikesCount++
    post.isDisliked = true
    this.post = post
  }

  private fun instantUndislikeMessage(post: Post) {
    post.dislikesCount--
    post.isDisliked = false
    this.post = post
  }

  private fun instantLikeMessage(post: Post) {
    post.likesCount++
    post.isLiked = true
    this.post = post

    // Like changes are also broadcast through SyncData.subject so other subscribers get the
    // updated post; dislike changes are not.
    SyncData.subject.onNext(SyncData(posts = listOf(post)))
  }

  private fun instantUnlikeMessage(post: Post) {
    post.likesCount--
    post.isLiked = false
    this.post = post

    SyncData.subject.onNext(SyncData(posts = listOf(post)))
  }

  override fun showImage(attachment: IMediaItem) {
    // The position within the article's gallery items. If the attachment is not found, or there is
    // no post or article, the index is -1 and no event fires.
    val index = this.post?.article?.galleryItems()?.indexOf(attachment) ?: -1
    if (index > -1)
      showImageLiveEvent.value = MediaViewParams(post, null, false, index)
  }

  override fun playVideo(attachment: VideoPreviewAttachment) {
    playVideoLiveEvent.value = attachment
  }

  /**
   * Ad slots return null. Other positions are shifted back by the number of ads before them; for
   * example, with one ad before position 7, the drawer index is 6.
   */
  fun getPostBlockDrawerAtPosition(position: Int): PostBlockDrawer? {
    return if (adsProvider.hasAdAtPosition(position)) null else {
      val adjustedPosition = position - adsProvider.getNumberOfAdsBeforePosition(position)
      postBlockDrawers[adjustedPosition]
    }
  }
}
