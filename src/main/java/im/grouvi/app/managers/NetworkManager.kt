/*
 * Tracks connectivity in one process-wide object. A receiver on the app context rechecks the
 * active network on each connectivity broadcast and publishes to stateSubject only when the result
 * differs from the stored state.
 */
package im.grouvi.app.managers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import im.grouvi.app.App
import rx.subjects.PublishSubject

/**
 * Sends true when the device gets a network connection and false when it loses it; only changes
 * are sent.
 */
object NetworkManager {

    val stateSubject: PublishSubject<Boolean> = PublishSubject.create()

    /**
     * Read once, when the object is first used, so a later broadcast that reports this same state
     * is dropped.
     */
    private var online = isOnline()

    init {
        App.context.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val nowOnline = isOnline()
                if (nowOnline != online) {
                    online = nowOnline
                    stateSubject.onNext(nowOnline)
                }
            }
        }, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    private fun isOnline(): Boolean =
        (App.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
            .activeNetworkInfo?.isConnected == true
}
