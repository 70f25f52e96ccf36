package im.grouvi.app.entity

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * A member banned from a group, by an admin or automatically for spam. A null unbanAt is a ban
 * with no end.
 */
class BannedGroupMember {
    @SerializedName("id") var id: Long = 0
    @SerializedName("ban_type") var banType: BanType = BanType.ADMIN
    @SerializedName("unban_at") var unbanAt: Date? = null
    @SerializedName("banner_name") var bannerName: String? = null
    @SerializedName("user") var user: User? = null

    val userFullName: String? get() = user?.fullName

    enum class BanType {
        @SerializedName("admin") ADMIN,
        @SerializedName("spam") SPAM;

        val isSpamBanned: Boolean get() = this == SPAM
    }
}
