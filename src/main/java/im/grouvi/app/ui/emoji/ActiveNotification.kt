/*
 * Keeps one ongoing notification in step with the session state. Each call either cancels it or
 * posts it again under the same id, so repeated calls replace the notification rather than stack
 * copies. On API 26 and above the channel is created before posting, because notifications there
 * must name a channel.
 */
package im.grouvi.app.ui.emoji

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.support.v4.app.NotificationCompat
import android.support.v4.app.NotificationManagerCompat
import im.grouvi.app.App
import im.grouvi.app.AppSession
import im.grouvi.app.R

/**
 * The ongoing notification shown while the app keeps its connection (AppSession.isKeepConnection)
 * for a logged-in user; gone otherwise. Called off the main thread.
 */
object ActiveNotification {
    private const val ID = 1001
    private const val CHANNEL = "active"

    fun updateNotificationsAsync() {
        val manager = NotificationManagerCompat.from(App.context)
        // Logging out or turning off keep-connection removes the notification on the next call.
        if (!AppSession.isKeepConnection || !AppSession.isLoggedIn()) return manager.cancel(ID)
        // Creating a channel whose id already exists does not add a second channel, so doing it on
        // every call is harmless.
        if (Build.VERSION.SDK_INT >= 26) {
            (App.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                .createNotificationChannel(NotificationChannel(CHANNEL, App.s(R.string.app_name), NotificationManager.IMPORTANCE_MIN))
        }
        // setOngoing keeps the user from swiping it away while the connection is kept.
        manager.notify(ID, NotificationCompat.Builder(App.context, CHANNEL)
            .setSmallIcon(android.R.drawable.stat_notify_chat)
            .setContentTitle(App.s(R.string.app_name))
            .setOngoing(true)
            .build())
    }
}
