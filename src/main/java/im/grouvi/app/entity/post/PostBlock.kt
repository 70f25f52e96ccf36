package im.grouvi.app.entity.post

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One block of a post body. `type` picks the subclass when read (PostBlockJsonDeserializer) and
 * is written out again, so cached blocks read back the same.
 */
abstract class PostBlock(
        @SerializedName("type")
        @Expose
        val type: String
) {
    companion object {
        const val TYPE_TEXT = "text"
        const val TYPE_H1 = "h1"
        const val TYPE_SUBTITLE = "subtitle"
        const val TYPE_ATTACHMENT = "attachment"
    }
}
