package im.grouvi.app.entity.attachment

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A link shown as its picture and title; the picture is what the media viewer shows.
 */
open class ImagePreviewAttachment(type: String = TYPE_IMAGE_PREVIEW) : Attachment(type), IMediaItem {
    @SerializedName("url")
    @Expose
    var url: String? = null
    @SerializedName("title")
    @Expose
    var title: String? = null
    @SerializedName("image_url")
    @Expose
    var imageUrl: String? = null

    override val isVideo: Boolean get() = false
    override val mediaPath: String? get() = null
    override val mediaUrl: String? get() = imageUrl
    override val smartMediaPath: String get() = imageUrl ?: ""
    override val size: Long get() = 0
}
