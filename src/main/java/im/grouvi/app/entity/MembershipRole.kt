package im.grouvi.app.entity

import com.google.gson.annotations.SerializedName

enum class MembershipRole(val rawValue: String) {
    @SerializedName("owner")
    OWNER("owner"),
    @SerializedName("admin")
    ADMIN("admin"),
    @SerializedName("member")
    MEMBER("member"),
    @SerializedName("left")
    LEFT("left");

    fun isOwner() = this == OWNER
    fun isAdmin() = this == ADMIN
    /**
     * Every role but LEFT is a member of the channel.
     */
    fun isJoined() = this != LEFT
}
