/*
 * Colours an activity's status bar to match the night-mode preference, and the result depends on
 * the API level. On 21–22 the bar gets a colour resource. On 23 and above it is either black or
 * white with the light-icon flag switched to match (force), or only black or white. Below 21
 * nothing changes.
 */
package im.grouvi.app.util

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.Window

import im.grouvi.app.R
import im.grouvi.app.core.Preferences

object ActivityHelper {

    /**
     * The lint check is suppressed because statusBarColor needs API 21, and the when branches make
     * sure it is only set from 21 up.
     */
    @SuppressLint("NewApi")
    fun setStatusBarColor(activity: Activity, force: Boolean = true) {
        val window: Window = activity.window
        val version: Int = Build.VERSION.SDK_INT
        when {
            version >= 21 && version < 23 ->
                window.statusBarColor =
                        if (Preferences.isPostsNightModeEnabled())
                            ContextCompat.getColor(activity, R.color.black)
                        else
                            ContextCompat.getColor(activity, R.color.grey)
            version >= 23 ->
                if (force) {
                    if (Preferences.isPostsNightModeEnabled()) {
                        clearLightStatusBar(activity)
                    } else {
                        setLightStatusBar(activity)
                    }
                } else {
                    window.statusBarColor =
                            if (Preferences.isPostsNightModeEnabled())
                                Color.BLACK
                            else
                                Color.WHITE
                }
        }
    }

    private fun setLightStatusBar(activity: Activity) {
        if (Build.VERSION.SDK_INT >= 23) {
            // OR-ing adds the light-icon bit and keeps every other visibility flag already set.
            activity.window.decorView.systemUiVisibility =
                    activity.window.decorView.systemUiVisibility or
                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

            activity.window.statusBarColor = Color.WHITE
        }
    }

    private fun clearLightStatusBar(activity: Activity) {
        if (Build.VERSION.SDK_INT >= 23) {
            activity.window.decorView.systemUiVisibility =
                    activity.window.decorView.systemUiVisibility and
                            // AND-ing with the inverse clears only the light-icon bit.
                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()

            activity.window.statusBarColor = Color.BLACK
        }
    }
}
