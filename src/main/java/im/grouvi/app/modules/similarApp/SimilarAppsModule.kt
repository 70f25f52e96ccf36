package im.grouvi.app.modules.similarApp

import android.app.Activity
import im.grouvi.app.util.ShareUtil

/**
 * "Similar apps": the publisher's other apps on the Play Store.
 */
object SimilarAppsModule {
    fun start(activity: Activity) = ShareUtil.openDevPage(activity)
}
