/*
 * Holds a user's profile as read from JSON by Gson, which fills the private fields directly. The
 * class has getters only and no setters. Kotlin code reads each getter as a property.
 */
package im.grouvi.app.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A messenger user. Java, because callers read both {@code user.fullName} and
 * {@code user.getFullName()}.
 */
public class User {
    @SerializedName("id") @Expose private long id;
    @SerializedName("full_name") @Expose private String fullName;
    @SerializedName("verified") @Expose private boolean verified;
    @SerializedName("avatar_thumb") @Expose private String avatarThumb;
    /**
     * Boxed fields like this one stay null when the JSON omits them, while id and verified fall
     * back to 0 and false.
     */
    @SerializedName("app_id") @Expose private Long appId;
    @SerializedName("app_label") @Expose private String appLabel;
    @SerializedName("description") @Expose private String description;
    @SerializedName("last_seen") @Expose private String lastSeenString;
    @SerializedName("contact_phone") @Expose private String contactPhone;
    @SerializedName("app_role") @Expose private MembershipRole appRole;
    @SerializedName("new_devices_count") @Expose private Integer newDevicesCount;
    @SerializedName("reported_groups_count") @Expose private Integer reportedGroupsCount;
    @SerializedName("reported_users_count") @Expose private Integer reportedUsersCount;

    public long getId() { return id; }
    public String getFullName() { return fullName; }
    /**
     * Named getVerified rather than isVerified, so Kotlin reads it as the property verified, which
     * GroupMember uses.
     */
    public boolean getVerified() { return verified; }
    public String getAvatarThumb() { return avatarThumb; }
    public Long getAppId() { return appId; }
    public String getAppLabel() { return appLabel; }
    public String getDescription() { return description; }
    public String getLastSeenString() { return lastSeenString; }
    public String getContactPhone() { return contactPhone; }
    public MembershipRole getAppRole() { return appRole; }
    public Integer getNewDevicesCount() { return newDevicesCount; }
    public Integer getReportedGroupsCount() { return reportedGroupsCount; }
    public Integer getReportedUsersCount() { return reportedUsersCount; }
}
