package im.grouvi.app.entity

import com.google.gson.annotations.SerializedName
import im.grouvi.app.ui.extensions.AvatarInfo

/**
 * A member of a group as its admins see it. Equal by id, so a changed copy replaces the listed one.
 */
class GroupMember {
    @SerializedName("id") var id: Long = 0
    @SerializedName("role") var role: MembershipRole? = MembershipRole.MEMBER
    @SerializedName("user") var user: User? = null

    val userFullName: String? get() = user?.fullName
    val verified: Boolean get() = user?.verified ?: false
    val avatarInfo: AvatarInfo? get() = user?.let { AvatarInfo(it.fullName, it.avatarThumb, it.id) }
    /** What an admin needs to tell members apart: the description, else when last seen. */
    val significantTextForManagement: String?
        get() = user?.description?.takeIf { it.isNotBlank() } ?: user?.lastSeenString

    override fun equals(other: Any?) = other is GroupMember && other.id == id
    override fun hashCode() = id.hashCode()
}
