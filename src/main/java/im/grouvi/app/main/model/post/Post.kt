/*
 * Holds one post as Gson deserializes it, with each field bound to a JSON key. It also derives a
 * parsed creation date and a cached list of gallery media built from the post's blocks.
 */
package im.grouvi.app.main.model.post

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import im.grouvi.app.entity.attachment.IMediaItem
import im.grouvi.app.entity.attachment.ImagePreviewAttachment
import im.grouvi.app.entity.attachment.MediaAttachment
import im.grouvi.app.entity.attachment.VideoPreviewAttachment
import im.grouvi.app.entity.post.PostBlock
import im.grouvi.app.entity.post.PostBlockAttachment
import im.grouvi.app.helpers.DateHelper
import java.util.Date

data class Post(
        @SerializedName("id")
        @Expose
        val id: Int,
        @SerializedName("app_id")
        @Expose
        val appId: Int?,
        @SerializedName("guid")
        @Expose
        val guid: String?,
        @SerializedName("url")
        @Expose
        val url: String?,
        @SerializedName("author_name")
        @Expose
        val author: String?,
        @SerializedName("title")
        @Expose
        val title: String?,
        @SerializedName("created_at")
        @Expose
        val createdAtRaw: String?,
        @SerializedName("description")
        @Expose
        val description: String?,
        @SerializedName("blocks")
        @Expose
        val blocks: List<PostBlock> = ArrayList(),
        @SerializedName("thumb_url")
        @Expose
        val thumbImage: String?,
        @SerializedName("image_middle_url")
        @Expose
        val middleImage: String?,
        @SerializedName("image_url")
        @Expose
        val mainImage: String?
) {
    /**
     * Parsed again on every access, and createdAtRaw is passed to DateHelper as is, including
     * null.
     */
    val createdAt: Date? get() = DateHelper.parseDate(createdAtRaw)
    /**
     * Declared in the class body, so it is left out of the data class's equals, hashCode, copy and
     * toString.
     */
    private var _mediaItems: List<IMediaItem>? = null

    /**
     * Collects attachments from attachment blocks in two passes: MediaAttachment items first, then
     * ImagePreviewAttachment items that are not video previews. Blocks [image A, media B]
     * therefore give [B, A], and blocks with no attachment are skipped. The list is built on the
     * first call and then reused.
     */
    fun galleryItems(): List<IMediaItem> {
        if (_mediaItems == null) {
            val galleryItems = ArrayList<IMediaItem>()
            // adding media attachments
            galleryItems.addAll(
                    blocks
                            .filterIsInstance<PostBlockAttachment>()
                            .mapNotNull { b -> b.attachment }
                            .filterIsInstance<MediaAttachment>()
            )
            //adding images
            galleryItems.addAll(
                    blocks
                            .filterIsInstance<PostBlockAttachment>()
                            .mapNotNull { b -> b.attachment }
                            .filterIsInstance<ImagePreviewAttachment>()
                            .filterNot { a -> a is VideoPreviewAttachment }
            )
            _mediaItems = galleryItems
        }
        // Once the branch above has run, the cache is set, so the empty-list fallback only
        // satisfies the nullable type.
        return _mediaItems ?: emptyList()
    }
}
