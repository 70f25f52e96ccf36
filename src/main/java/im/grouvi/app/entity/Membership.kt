package im.grouvi.app.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The current user's membership of a channel. For the posts channel `hashtags` are the
 * categories the user follows.
 */
class Membership {
    @SerializedName("id")
    @Expose
    var id: Long = 0
    @SerializedName("channel_id")
    @Expose
    var channelId: Long = 0
    @SerializedName("role")
    @Expose
    var role: MembershipRole = MembershipRole.MEMBER
    @SerializedName("hashtags")
    @Expose
    var hashtags: List<String> = emptyList()
    @SerializedName("open")
    @Expose
    var open: Boolean = false
    @SerializedName("last_read_counted_serial")
    @Expose
    var lastReadCountedSerial: Long? = null
}
