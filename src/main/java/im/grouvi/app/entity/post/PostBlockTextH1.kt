/*
 * Holds a heading block's text, under type "h1".
 */
package im.grouvi.app.entity.post

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PostBlockTextH1 : PostBlock(TYPE_H1) {
    @SerializedName("text")
    @Expose
    var text: String? = null
}
