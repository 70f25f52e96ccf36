package im.grouvi.app.entity.post

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The author and date line under a post title.
 */
class PostBlockTextSubtitle : PostBlock(TYPE_SUBTITLE) {
    @SerializedName("author")
    @Expose
    var author: String? = null
    @SerializedName("created_date")
    @Expose
    var createdDate: String? = null
}
