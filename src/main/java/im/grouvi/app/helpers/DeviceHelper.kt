/*
 * Builds a string map of device, display, locale and app details and sends it to the backend for a
 * logged-in user. syncDeviceInfoToServer sends a fresh snapshot only when it differs from the map
 * last saved in Preferences.deviceInfo and no earlier send is still pending.
 */
package im.grouvi.app.helpers

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.WindowManager
import im.grouvi.app.App
import im.grouvi.app.AppSession
import im.grouvi.app.backend.ApiClient
import im.grouvi.app.core.Preferences
import im.grouvi.app.core.subscribeInBackground
import java.util.GregorianCalendar
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone

object DeviceHelper {

    /**
     * The package name is appended, so apps with different package names on the same device report
     * different uids.
     */
    val androidUid: String get() =
            Settings.Secure.getString(App.context.contentResolver, "android_id") +
            "_" + App.context.packageName

    private var deviceInfoSyncInProgress: Boolean = false

    fun getDeviceInfo(): HashMap<String, String> {
        val uid = androidUid
        val model = Build.MODEL
        val osVersion = "Android SDK ${Build.VERSION.SDK_INT}"
        val userAgent = Preferences.getWebviewUserAgent()

        val windowManager = App.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()

        display.getMetrics(outMetrics)

        val screenSize = outMetrics.widthPixels.toString() + "x" + outMetrics.heightPixels
        val lang = Locale.getDefault().language
        val timezone = TimeZone.getDefault()
        val calendar = GregorianCalendar.getInstance(timezone)
        val offsetInMillis = timezone.getOffset(calendar.timeInMillis)

        // UTC offset formatted as GMT+hh:mm / GMT-hh:mm
        val hoursOffset = Math.abs(offsetInMillis / 3600000)
        // Integer division truncates toward zero and abs drops the sign, which is added back
        // below. An offset of -19800000 ms gives 5 hours and 30 minutes, so the result is
        // GMT-05:30.
        val minutesOffset = Math.abs(offsetInMillis / 60000 % 60)
        var stringOffsetValue = String.format("%02d:%02d", hoursOffset, minutesOffset)

        stringOffsetValue = "GMT" + (if (offsetInMillis >= 0) "+" else "-") + stringOffsetValue

        val deviceInfo = HashMap<String, String>()

        deviceInfo["uid"] = uid
        deviceInfo["platform"] = "android"
        deviceInfo["model"] = model
        deviceInfo["os_version"] = osVersion

        // The key is left out when no user agent is stored, so the map changes, and is sent again,
        // once a user agent becomes available.
        if (userAgent != null) {
            deviceInfo["user_agent"] = userAgent
        }

        deviceInfo["screen_size"] = screenSize
        deviceInfo["lang"] = lang
        deviceInfo["timezone"] = stringOffsetValue
        deviceInfo["app_version"] = "3.24.36"

        return deviceInfo
    }

    fun syncDeviceInfoToServer() {
        if (!AppSession.isLoggedIn()) {
            return
        }

        val deviceInfo = getDeviceInfo()

        // HashMap equality compares contents, so an unchanged snapshot sends no request, and the
        // flag prevents overlapping sends.
        if (!deviceInfoSyncInProgress && deviceInfo != Preferences.deviceInfo) {
            deviceInfoSyncInProgress = true

            // On success the sent map is saved so that identical later snapshots are skipped. On
            // failure only the flag is cleared, so the next call retries.
            ApiClient.service.sendDeviceInfo(deviceInfo).subscribeInBackground(
                onDone = {
                    Preferences.deviceInfo = deviceInfo
                    deviceInfoSyncInProgress = false
                },
                onError = {
                    deviceInfoSyncInProgress = false
                }
            )
        }
    }

}
