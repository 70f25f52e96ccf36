package im.grouvi.app.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import im.grouvi.app.entity.attachment.IMediaItem
import im.grouvi.app.entity.attachment.ImagePreviewAttachment
import im.grouvi.app.entity.attachment.MediaAttachment
import im.grouvi.app.entity.attachment.VideoPreviewAttachment
import im.grouvi.app.entity.post.PostBlock
import im.grouvi.app.entity.post.PostBlockAttachment

/**
 * A publisher article as the articles API (PostsApiClient) gives it. `createdAt` is the raw
 * server date.
 */
class Article {
    @SerializedName("id")
    @Expose
    var id: Long = 0
    @SerializedName("url")
    @Expose
    var url: String? = null
    @SerializedName("author_name")
    @Expose
    var author: String? = null
    @SerializedName("title")
    @Expose
    var title: String? = null
    @SerializedName("created_at")
    @Expose
    var createdAt: String? = null
    @SerializedName("description")
    @Expose
    var description: String? = null
    @SerializedName("blocks")
    @Expose
    var blocks: List<PostBlock> = emptyList()
    @SerializedName("thumb_url")
    @Expose
    var thumbUrl: String? = null
    @SerializedName("image_url")
    @Expose
    var imageUrl: String? = null

    /**
     * Media attachments of the blocks first, then their image previews that are not video previews.
     */
    fun galleryItems(): List<IMediaItem> {
        val attachments = blocks.filterIsInstance<PostBlockAttachment>().mapNotNull { it.attachment }
        return attachments.filterIsInstance<MediaAttachment>() +
                attachments.filterIsInstance<ImagePreviewAttachment>().filterNot { it is VideoPreviewAttachment }
    }
}
