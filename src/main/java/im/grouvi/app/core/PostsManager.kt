/*
 * Serves the app's posts channel, whose id is AppHelper.postsGroupId in every call. It builds
 * video preview attachments and sends new posts, and derives the category list from the channel's
 * hashtags, the fixed tag list and the member's choices. Posts are read from local storage or the
 * API, and API results are written back to storage. Articles are looked up locally first and
 * fetched remotely when missing. Subscribers learn of new posts through postCreatedSubject.
 */
package im.grouvi.app.core

import im.grouvi.app.backend.ApiClient
import im.grouvi.app.backend.LinkPreviewApiClient
import im.grouvi.app.backend.PostsApiClient
import im.grouvi.app.entity.Article
import im.grouvi.app.entity.Post
import im.grouvi.app.entity.PostCategory
import im.grouvi.app.entity.attachment.Attachment
import im.grouvi.app.entity.attachment.VideoPreviewAttachment
import im.grouvi.app.helpers.AppHelper
import im.grouvi.app.modules.postCompose.PostComposeModule
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import io.reactivex.subjects.PublishSubject
import retrofit2.HttpException
import java.io.IOException
import java.util.UUID

/**
 * Posts are messages of a predefined posts channel.
 * They carry hashtags, so people can filter what kind of posts they want to see.
 */
object PostsManager : PostComposeModule.PostCreatorInterface, PostComposeModule.AttachmentGenerator,
    PostComposeModule.PostCreateListener {
    /**
     * Status codes that youtubeFallbackFunction rewrites. 400 and 402 become "no preview for this
     * link"; 502 and 503 become "preview service unavailable".
     */
    private const val ERROR_BAD_REQUEST = 400
    private const val ERROR_NO_CONTENT = 402
    private const val ERROR_SERVER_DOWN = 502
    private const val ERROR_SERVER_MAINTENANCE = 503

    /**
     * Fixed category names; getCategories emits those the posts channel also has, the member's
     * chosen ones (all of them while none are chosen) active and first.
     */
    private val defaultTags = arrayListOf(
        "Windows",
        "Mac",
        "Linux",
        "Android",
        "iPhone and iPad",
        "Internet",
        "Security",
        "Programming",
        "Technology News",
        "Entertainment",
        "Productivity",
        "Creative",
        "Gaming",
        "Social Media",
        "Technology Explained",
        "Buying Guides",
        "Smart Home",
        "DIY",
        "Product Reviews"
    )

    /**
     * Gets one emission per onPostCreated call. A PublishSubject replays nothing, so subscribers
     * attached later miss earlier posts. Assigning a new subject detaches everyone subscribed to
     * the old one.
     */
    var postCreatedSubject: PublishSubject<Unit> = PublishSubject.create()
    var postDeletedSubject: PublishSubject<Unit> = PublishSubject.create()

    override fun onPostCreated() {
        postCreatedSubject.onNext(Unit)
    }

    /**
     * A blank or whitespace-only URL fails at once with EmptyUrlException and makes no request.
     * Otherwise the trimmed URL is sent, server errors are rewritten and any non-video attachment
     * is rejected, so success always yields a VideoPreviewAttachment.
     */
    override fun generateYoutubePreviewAttachmentFromUrl(url: String): Single<VideoPreviewAttachment> {
        return if (url.isNotBlank()) {
            LinkPreviewApiClient.service.generateAttachment(url.trim())
                .onErrorResumeNext(youtubeFallbackFunction())
                .flatMap(youtubeAttachmentFunction())
        } else {
            Single.error(PostComposeModule.EmptyUrlException())
        }
    }

    override fun createPost(attachment: Attachment, hashTags: List<String>): Completable {
        // Each call gets a fresh random uuid, so two calls with the same attachment send two
        // distinct messages. The attachment goes in as a one-element list under data.attachments.
        val details = HashMap<String, Any>().apply {
            put("uuid", UUID.randomUUID().toString())
            put("data", hashMapOf("attachments" to listOf(attachment)))
            put("hashtags", hashTags)
        }
        return ApiClient.service.sendMessageRx2(AppHelper.postsGroupId, details)
    }

    /**
     * Preview errors the server answers with become errors the compose screen can show.
     */
    private fun youtubeFallbackFunction() = Function<Throwable, SingleSource<Attachment>> { e ->
        Single.error(
            when ((e as? HttpException)?.code()) {
                // For example, a 402 answer becomes an IllegalArgumentException with the
                // HttpException as its cause. A non-HTTP throwable gives a null code and passes
                // through unchanged.
                ERROR_BAD_REQUEST, ERROR_NO_CONTENT -> IllegalArgumentException("No video preview for this link", e)
                ERROR_SERVER_DOWN, ERROR_SERVER_MAINTENANCE -> IOException("Link preview is unavailable", e)
                else -> e
            }
        )
    }

    /**
     * Only a video preview can be posted from a YouTube link.
     */
    private fun youtubeAttachmentFunction() = Function<Attachment, SingleSource<VideoPreviewAttachment>> {
        // A link the preview service resolves to some other attachment type fails here instead of
        // producing a post.
        if (it is VideoPreviewAttachment) Single.just(it) else Single.error(IllegalArgumentException("Not a video link"))
    }

    /**
     * With posts disabled this completes without emitting. Otherwise the channel is read locally,
     * and from the API when the local read is empty.
     */
    fun getCategories(): Flowable<List<PostCategory>> {
        return if (AppHelper.isAppPostsEnabled) {
            ChannelsManager.getByIdRx2(AppHelper.postsGroupId)
                .switchIfEmpty(ApiClient.service.channelRx2(AppHelper.postsGroupId))
                .flatMap { channel ->
                    // Must be single source of truth, make sure our categories match with constant
                    val tags = channel.hashtags.intersect(defaultTags)
                    // And then we mark active to all tags on first load just for user simplicity
                    val membership = MembershipsManager.getByChannelId(AppHelper.postsGroupId).toBlocking().single()
                    // The membership lookup blocks whatever thread delivers the channel. Example:
                    // channel tags [Gaming, Cats, Windows] with membership [Windows] give tags
                    // {Gaming, Windows}, active {Windows} and inactive {Gaming}. A null membership
                    // counts as empty, so the !! below is reached only when it is non-null.
                    val activeTags = if (membership?.hashtags.orEmpty().isNotEmpty()) {
                        membership!!.hashtags.intersect(tags)
                    } else {
                        tags
                    }
                    // Subtracting the active set means each tag lands in exactly one of the two
                    // lists.
                    val inactiveTags = tags.minus(activeTags)
                    val activeCategories = activeTags.map { PostCategory().apply { name = it; active = true } }
                    val inactiveCategories = inactiveTags.map { PostCategory().apply { name = it; active = false } }
                    // Active categories come first, then inactive ones. Within each list,
                    // intersect keeps the order of the channel's hashtags.
                    Flowable.just(activeCategories + inactiveCategories)
                }
        } else {
            Flowable.empty()
        }
    }

    fun updatePostCategories(categories: List<PostCategory>): Flowable<Void> {
        return if (AppHelper.isAppPostsEnabled) {
            // This lookup blocks the calling thread. Only the names of active categories are sent.
            // Without a membership, an empty Flowable is returned and no request is made.
            MembershipsManager.getByChannelId(AppHelper.postsGroupId).toBlocking().single()?.let { membership ->
                return ApiClient.service.updatePostCategories(membership.id, categories.filter { it.active }.map { it.name })
            } ?: return Flowable.empty<Void>()
        } else {
            Flowable.empty()
        }
    }

    fun deleteAllPostMessages() {
        // Fire-and-forget: nothing here waits for the deletion or sees its errors.
        MessagesManager.rawDeleteAllByChannelRx2(AppHelper.postsGroupId).subscribeInBackground()
    }

    fun updatePostMessages(toCountedSerial: Long) {
        // The three steps run in sequence on the update info. The chain subscribes itself, so
        // callers cannot observe when it finishes or whether it fails.
        MessagesManager.getUpdateInfoForPostMessagesRx2(AppHelper.postsGroupId, toCountedSerial)
            .flatMap(updatePostMessagesStep1(toCountedSerial))
            .flatMap(updatePostMessagesStep2())
            .flatMap(updatePostMessagesStep3())
            .subscribeInBackground()
    }

    fun deletePostMessagesBefore(beforeCountedSerial: Long) {
        // Deletes stored posts-channel messages before the given serial, in the background.
        MessagesManager.rawDeleteBeforeByChannelRx2(AppHelper.postsGroupId, beforeCountedSerial)
            .subscribeInBackground()
    }

    private fun cleanOldTagsPosts() {
        // When we should need to clean and fully update posts because tags where changed
        if (Preferences.needPostsFullUpdate) {
            // The flag is cleared before deleting, so each time it is set triggers one full reset.
            Preferences.needPostsFullUpdate = false
            deleteAllPostMessages()
        }
    }

    /**
     * Loads posts from local storage before toCountedSerial and pages them with the given limit.
     */
    fun getPostMessages(toCountedSerial: Long?, limit: Int): Flowable<List<Post>> {
        // The reset check runs on every page load, before the local query is built.
        cleanOldTagsPosts()
        // A null toCountedSerial is passed through unchanged. The pager receives the same limit
        // and serial as the query.
        return MessagesManager.getBeforeRx2(AppHelper.postsGroupId, toCountedSerial, limit)
            .map(postMessagesMapper())
            .flatMap(postMessagesPager(limit, toCountedSerial))
    }

    fun getPostMessagesRemoteWithCaching(
        fromCountedSerial: Long? = null, toCountedSerial: Long? = null, limit: Int
    ): Flowable<List<Post>> {
        return ApiClient.service.postMessages(
            AppHelper.postsGroupId, fromCountedSerial, toCountedSerial, limit
        ).doOnNext {
            // Storing the page and downloading articles are side effects started in the
            // background. They neither delay nor change the list emitted downstream.
            MessagesManager.rawUpdateRx2(it).subscribeInBackground()
            // Only posts with an article attachment contribute an id, and an empty id list returns
            // at once in downloadArticlesIfNeeded.
            downloadArticlesIfNeeded(it.mapNotNull { it.articleAttachment?.id })
        }
    }

    /**
     * Loads posts filtered by hashtags from the api.
     */
    fun getPostMessagesWithHashtags(
        toCountedSerial: Long?, limit: Int, hashtags: List<String>? = null
    ): Flowable<List<Post>> {
        // Unlike getPostMessagesRemoteWithCaching, no lower serial bound is passed, and results
        // are stored through cacheHashtagPosts.
        return ApiClient.service.postMessages(
            AppHelper.postsGroupId, toCountedSerial = toCountedSerial, limit = limit, hashtags = hashtags
        ).doOnNext(cacheHashtagPosts())
    }

    fun getPost(id: Long): Flowable<Post> {
        // Looks up the local copy by server id, falls back to the API when none exists, then
        // converts the message to a Post.
        return MessagesManager.getMessageByServerIdRx2(id)
            .switchIfEmpty(ApiClient.service.messageRx2(id))
            .flatMap(postFromMessage())
    }

    fun getPostMessagesCount(afterCountedSerial: Long): Flowable<Int> {
        // fromCallable defers the count until subscription, and each subscription counts again.
        return Flowable.fromCallable(postMessagesCountCallable(afterCountedSerial))
    }

    //////////////////////////////////////////////////
    // Data layer
    //////////////////////////////////////////////////

    internal fun rawUpdate(items: List<Article>): Flowable<List<Article>> {
        // The write happens at subscription time and repeats on every subscription.
        return Flowable.fromCallable(rawUpdateCallable(items))
    }

    private fun get(where: String? = null, args: Array<String>? = null): Flowable<List<Article>> {
        return Flowable.fromCallable(getItemsCallable(where, args))
    }

    private fun getIds(where: String? = null, args: Array<String>? = null): Flowable<List<Long>> {
        return Flowable.fromCallable(getIdsCallable(where, args))
    }

    //////////////////////////////////////////////////
    // Operations
    //////////////////////////////////////////////////

    /**
     * Searches saved posts (articles) via the search api.
     */
    fun searchSavedPosts(channelId: Long?, term: String?, page: Int, limit: Int): Flowable<List<Post>> {
        return searchApi(channelId, term, listOf("article"), page, limit)
    }

    fun searchApi(
        channelId: Long?,
        term: String? = null,
        filters: List<String>? = null,
        page: Int,
        limit: Int
    ): Flowable<List<Post>> {
        return if (channelId != null) {
            // An empty term is sent as null, so the API receives no term rather than an empty one.
            ApiClient.service.searchPosts(channelId, if (term.isNullOrEmpty()) null else term, filters, page, limit)
        } else {
            // Without a channel, this completes with no emission and no request.
            Flowable.empty<List<Post>>()
        }
    }

    internal fun getArticlesRemote(ids: List<Long>): Flowable<List<Article>> {
        return if (ids.isEmpty()) {
            // Emits one empty list instead of sending a request with no ids.
            Flowable.just<List<Article>>(emptyList())
        } else {
            PostsApiClient.service.articles(ids).doOnNext(cacheArticles())
        }
    }

    internal fun downloadArticlesIfNeeded(articleIds: List<Long>) {
        if (articleIds.isEmpty()) return
        // The ids are joined into the SQL text, e.g. [3, 7] gives "id IN (3, 7)". The ids already
        // stored are then handed, together with the full list, to downloadArticlesStep.
        getIds("id IN (${articleIds.joinToString()})").flatMap(downloadArticlesStep(articleIds)).subscribeInBackground()
    }

    fun getArticle(id: Long): Flowable<Article> {
        // The remote fetch runs only when the local lookup emits nothing, and its result is stored
        // by cacheArticle.
        return getArticleLocal(id).switchIfEmpty(getArticleRemote(id))
    }

    private fun getArticleRemote(id: Long): Flowable<Article> {
        return PostsApiClient.service.article(id).doOnNext(cacheArticle())
    }

    private fun getArticleLocal(id: Long): Flowable<Article> {
        return get("id = ?", arrayOf(id.toString())).flatMap(firstArticleOrEmpty())
    }

    fun getArticle(url: String): Flowable<Article> {
        return getArticleLocal(url).switchIfEmpty(getArticleRemote(url))
    }

    private fun getArticleRemote(url: String): Flowable<Article> {
        // The store is subscribed directly, so its fromCallable write runs on the thread that
        // delivers the article.
        return PostsApiClient.service.articleFromUrl(url).doOnNext { rawUpdate(listOf(it)).subscribe() }
    }

    private fun getArticleLocal(url: String): Flowable<Article> {
        // The URL must match exactly, and when several rows match only the first is emitted.
        return get("url = ?", arrayOf(url)).flatMap {
            if (it.isEmpty()) {
                Flowable.empty()
            } else {
                Flowable.just(it.first())
            }
        }
    }
}
