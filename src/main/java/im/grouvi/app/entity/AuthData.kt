package im.grouvi.app.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * What a sign-in gives the device: the token sent with every messenger request and the device id.
 */
class AuthData {
    @SerializedName("access_token")
    @Expose
    var accessToken: String? = null
    @SerializedName("device_id")
    @Expose
    var deviceId: Long = 0
}
