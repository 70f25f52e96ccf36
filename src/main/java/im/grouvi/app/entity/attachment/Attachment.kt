package im.grouvi.app.entity.attachment

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * `type` picks the subclass when read (AttachmentJsonDeserializer) and is written out again.
 */
abstract class Attachment(
        @SerializedName("type")
        @Expose
        val type: String
) {
    companion object {
        const val TYPE_MEDIA = "media"
        const val TYPE_IMAGE_PREVIEW = "image_preview"
        const val TYPE_VIDEO_PREVIEW = "video_preview"
    }
}
