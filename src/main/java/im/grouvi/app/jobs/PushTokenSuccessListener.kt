/*
 * Gets the device's Firebase Cloud Messaging token once the instance-id lookup succeeds, logs it,
 * and sends it to the backend with the device id.
 */
package im.grouvi.app.jobs

import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.iid.InstanceIdResult

import im.grouvi.app.App
import im.grouvi.app.backend.ApiClient
import im.grouvi.app.core.subscribeInBackground
import im.grouvi.app.helpers.DeviceHelper

internal object PushTokenSuccessListener : OnSuccessListener<InstanceIdResult> {
    override fun onSuccess(result: InstanceIdResult) {
        val token = result.token
        App.logd("FCM Token: $token")

        // PushTokenSent observes the outcome of this background send.
        ApiClient.service.sendPushToken(DeviceHelper.androidUid, token, null)
            .subscribeInBackground(observer = PushTokenSent)
    }
}
