package im.grouvi.app.core

import android.support.v4.app.NotificationManagerCompat
import im.grouvi.app.App

object NotificationsManager {

    /**
     * Removes every notification the app shows, as on logout.
     */
    fun clear() {
        NotificationManagerCompat.from(App.context).cancelAll()
    }
}
