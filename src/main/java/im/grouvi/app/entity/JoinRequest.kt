package im.grouvi.app.entity

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * A user's pending request to join a closed group.
 */
class JoinRequest {
    @SerializedName("id") var id: Long = 0
    @SerializedName("user") var user: User = User()
    @SerializedName("requested_at") var requestedAt: Date? = null
}
