package im.grouvi.app.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * A message of a channel, numbered in its channel by `counted_serial`. `type` tells a plain
 * message from a content message or a post (MessageJsonDeserializer).
 */
open class Message {
    @SerializedName("id")
    @Expose
    var serverId: Long = 0
    @SerializedName("channel_id")
    @Expose
    var channelId: Long = 0
    @SerializedName("counted_serial")
    @Expose
    var serial: Long = 0
    @SerializedName("type")
    @Expose
    var type: String? = null
    @SerializedName("created_at")
    @Expose
    var createdAt: Date? = null

    companion object {
        const val TYPE_CONTENT = "content"
        const val TYPE_POST = "post"
    }
}
