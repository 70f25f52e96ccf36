/*
 * Holds one plain-text body paragraph, read and written under type "text".
 */
package im.grouvi.app.entity.post

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A paragraph of plain text.
 */
class PostBlockText : PostBlock(TYPE_TEXT) {
    @SerializedName("text")
    @Expose
    var text: String? = null
}
