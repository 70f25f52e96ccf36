/*
 * Describes an uploaded image or video file by type, URL and size. isVideo compares mediaType with
 * "video", so any other or missing type reads as not a video.
 */
package im.grouvi.app.entity.attachment

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * An image or video file; `media_type` is "image" or "video".
 */
class MediaAttachment : Attachment(TYPE_MEDIA), IMediaItem {
    @SerializedName("media_type")
    @Expose
    var mediaType: String? = null
    @SerializedName("url")
    @Expose
    override var mediaUrl: String? = null
    @SerializedName("size")
    @Expose
    override var size: Long = 0

    override val isVideo: Boolean get() = mediaType == "video"
    override val mediaPath: String? get() = null
    /**
     * mediaPath is always null here, so this yields mediaUrl.
     */
    override val smartMediaPath: String get() = mediaPath ?: mediaUrl ?: ""
}
