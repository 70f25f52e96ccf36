/*
 * Binds a Custom Tabs service connection to the package in CUSTOM_TAB_PACKAGE_NAME and swallows
 * any exception the bind throws.
 */
package im.grouvi.app.util

import android.content.Context
import android.support.customtabs.CustomTabsClient
import android.support.customtabs.CustomTabsServiceConnection

object CustomTabsUtil {
    val CUSTOM_TAB_PACKAGE_NAME = "com.android.chrome"

    /**
     * The expression's value is the bind call's Boolean, or Unit if the call threw.
     */
    fun bindToService(context: Context, connection: CustomTabsServiceConnection) =
            try {
                CustomTabsClient.bindCustomTabsService(context, CUSTOM_TAB_PACKAGE_NAME, connection)
            } catch (e: Exception) {
            }

    fun unbindFromService() {}
}
