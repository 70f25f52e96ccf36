package im.grouvi.app.entity.post

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import im.grouvi.app.entity.attachment.Attachment

/**
 * An image, image preview or video preview inside a post body.
 */
class PostBlockAttachment : PostBlock(TYPE_ATTACHMENT) {
    @SerializedName("attachment")
    @Expose
    var attachment: Attachment? = null
}
