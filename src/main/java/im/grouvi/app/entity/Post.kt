/*
 * Extends a content message with article, reaction and video data for the posts channel. Title and
 * image come from the article attachment when there is one, else from the message's own text and
 * attachments. The YouTube id is parsed from video preview links. getArticleFromMessage builds an
 * Article from these same getters, so a change to them also changes what is shown when no article
 * is loaded.
 */
package im.grouvi.app.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import im.grouvi.app.entity.attachment.IMediaItem
import im.grouvi.app.entity.attachment.VideoPreviewAttachment
import im.grouvi.app.entity.post.PostBlockAttachment
import im.grouvi.app.entity.post.PostBlockText

/**
 * A message of the posts channel: a shared article (`article_attachment`) or a video, with the
 * channel's likes, dislikes and comments. `article` is the full article once it is loaded.
 */
open class Post : ContentMessage() {
    @SerializedName("article_attachment")
    @Expose
    var articleAttachment: ArticleAttachment? = null
    @SerializedName("article")
    @Expose
    var article: Article? = null
    @SerializedName("instant_view")
    @Expose
    var isInstantView: Boolean = false
    @SerializedName("is_viewed")
    @Expose
    var isViewed: Boolean = false
    @SerializedName("is_liked")
    @Expose
    var isLiked: Boolean = false
    @SerializedName("likes_count")
    @Expose
    var likesCount: Int = 0
    @SerializedName("is_disliked")
    @Expose
    var isDisliked: Boolean = false
    @SerializedName("dislikes_count")
    @Expose
    var dislikesCount: Int = 0
    @SerializedName("comments_count")
    @Expose
    var commentsCount: Int = 0
    @SerializedName("video_duration")
    @Expose
    var videoDuration: Int = 0

    val articleId: Long? get() = articleAttachment?.id

    /**
     * Falls back to the message text and then to an empty string, so callers always get a non-null
     * title.
     */
    val title: String get() = articleAttachment?.title ?: text.orEmpty()

    /**
     * Example: with no article attachment and attachments [video preview, media], the first
     * IMediaItem is the preview, so its imageUrl is returned.
     */
    val imageUrl: String? get() = articleAttachment?.imageUrl ?: attachments.filterIsInstance<IMediaItem>().firstOrNull()?.mediaUrl

    val youtubeVideoId: String?
        get() = attachments.filterIsInstance<VideoPreviewAttachment>().firstNotNullOfOrNull { parseYoutubeVideoId(it.url) }

    val isYoutube: Boolean get() = youtubeVideoId != null

    class ArticleAttachment {
        @SerializedName("id")
        @Expose
        var id: Long = 0
        @SerializedName("url")
        @Expose
        var url: String? = null
        @SerializedName("title")
        @Expose
        var title: String? = null
        @SerializedName("image_url")
        @Expose
        var imageUrl: String? = null
    }

    companion object {
        /**
         * Group 1 is the 11 word characters or hyphens after youtu.be/, watch?v= (also after other
         * query parameters), embed/ or shorts/; the first video preview whose url matches supplies
         * the id.
         */
        private val youtubeIdRegex = Regex("(?:youtu\\.be/|youtube\\.com/(?:watch\\?(?:.*&)?v=|embed/|shorts/))([\\w-]{11})")

        fun parseYoutubeVideoId(url: String?): String? = url?.let { youtubeIdRegex.find(it)?.groupValues?.get(1) }

        /**
         * The article a post shows when the articles API has none for it: its text, then its
         * attachments.
         */
        fun getArticleFromMessage(post: Post): Article? {
            // Returns null only when there is no article attachment, no text and no attachments.
            if (post.articleAttachment == null && post.text.isNullOrEmpty() && post.attachments.isEmpty()) return null
            return Article().apply {
                id = post.articleId ?: 0
                url = post.articleAttachment?.url
                title = post.title
                author = post.username
                description = post.text
                imageUrl = post.imageUrl
                // The text, if present, becomes the first block, followed by one attachment block
                // per attachment in order, so the result's galleryItems match the post's own.
                blocks = listOfNotNull(post.text?.let { t -> PostBlockText().apply { text = t } }) +
                        post.attachments.map { a -> PostBlockAttachment().apply { attachment = a } }
            }
        }
    }
}
