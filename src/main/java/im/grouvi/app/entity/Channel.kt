package im.grouvi.app.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A messenger channel. For the posts channel `hashtags` are the categories its posts carry.
 */
open class Channel {
    @SerializedName("id")
    @Expose
    var id: Long = 0
    @SerializedName("title")
    @Expose
    var title: String? = null
    @SerializedName("hashtags")
    @Expose
    var hashtags: List<String> = emptyList()
}
