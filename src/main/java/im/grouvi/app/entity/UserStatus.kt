/*
 * Lists the account states with their JSON names, a reverse lookup by raw string, and one
 * predicate for each state.
 */
package im.grouvi.app.entity

import com.google.gson.annotations.SerializedName

enum class UserStatus(val rawValue: String) {
    @SerializedName("active")
    ACTIVE("active"),
    @SerializedName("report_blocked")
    BLOCKED_BY_REPORT("report_blocked"),
    @SerializedName("admin_blocked")
    BLOCKED_BY_ADMIN("admin_blocked");

    companion object {
        private val map = values().associateBy(UserStatus::rawValue)
        /**
         * Returns null for any raw value other than the three listed, such as "blocked".
         */
        fun fromRawValue(rawValue: String) = map[rawValue]
    }

    fun isActive() = this == ACTIVE
    fun isBlockedByReport() = this == BLOCKED_BY_REPORT
    fun isBlockedByAdmin() = this == BLOCKED_BY_ADMIN
}
