package im.grouvi.app.helpers

import android.content.Intent
import im.grouvi.app.App

object CounterBadgeHelper {

    /**
     * Shows count on the launcher icon through the badge broadcast that launchers with counters
     * listen to; 0 removes it.
     */
    fun setBadge(count: Int) {
        val launcher = App.context.packageManager
            .getLaunchIntentForPackage(App.context.packageName)?.component ?: return
        App.context.sendBroadcast(Intent("android.intent.action.BADGE_COUNT_UPDATE")
            .putExtra("badge_count", count)
            .putExtra("badge_count_package_name", launcher.packageName)
            .putExtra("badge_count_class_name", launcher.className))
    }
}
