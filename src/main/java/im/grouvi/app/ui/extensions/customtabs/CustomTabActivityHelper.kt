/*
 * Binds the Custom Tabs service for an activity and drops the binding again. The connection
 * callback stores the client and warms it up. A connection is kept only when binding succeeded, so
 * unbinding only runs for a real binding, and a second bind call is ignored until then.
 */
package im.grouvi.app.ui.extensions.customtabs

import android.app.Activity
import android.content.ComponentName
import android.support.customtabs.CustomTabsClient
import android.support.customtabs.CustomTabsServiceConnection

import im.grouvi.app.util.CustomTabsUtil

/**
 * Keeps the Custom Tabs service bound while an activity is started, so links open faster.
 */
class CustomTabActivityHelper {

    private var client: CustomTabsClient? = null
    private var connection: CustomTabsServiceConnection? = null

    fun bindCustomTabsService(activity: Activity) {
        // A binding already exists, so another bind is not started.
        if (connection != null) return
        val newConnection = object : CustomTabsServiceConnection() {
            override fun onCustomTabsServiceConnected(name: ComponentName?, client: CustomTabsClient) {
                this@CustomTabActivityHelper.client = client
                runCatching { client.warmup(0L) } // no service behind a null binder (a host without Custom Tabs)
            }

            override fun onServiceDisconnected(name: ComponentName?) {
                client = null
            }
        }
        // A false or null result from binding leaves connection null, so a later unbind does
        // nothing.
        if (CustomTabsUtil.bindToService(activity, newConnection) == true) connection = newConnection
    }

    fun unbindCustomTabsService(activity: Activity) {
        val bound = connection ?: return
        try {
            activity.unbindService(bound)
        } catch (e: IllegalArgumentException) {
        }
        client = null
        connection = null
    }
}
