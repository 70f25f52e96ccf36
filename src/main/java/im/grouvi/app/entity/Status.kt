/*
 * Lists the delivery states of a message, each with the string Gson uses for it. fromRawValue maps
 * a raw string back to its state.
 */
package im.grouvi.app.entity

import com.google.gson.annotations.SerializedName

enum class Status(val rawValue: String) {
    @SerializedName("uploading")
    UPLOADING("uploading"),
    @SerializedName("pending")
    PENDING("pending"),
    @SerializedName("sent")
    SENT("sent"),
    @SerializedName("delivered")
    DELIVERED("delivered"),
    @SerializedName("failed")
    FAILED("failed");

    companion object {
        /**
         * Built once from values(). fromRawValue returns null for any string that is not one of
         * the five raw values.
         */
        private val map = values().associateBy(Status::rawValue)
        fun fromRawValue(rawValue: String) = map[rawValue]
    }

    fun isUploading() = this == UPLOADING
    fun isPending() = this == PENDING
    /**
     * isSent is true for both SENT and DELIVERED, while isDelivered is true only for DELIVERED.
     */
    fun isSent() = this == SENT || this == DELIVERED
    fun isDelivered() = this == DELIVERED
    fun isFailed() = this == FAILED
}
