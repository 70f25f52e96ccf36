package im.grouvi.app.helpers

/**
 * Users who came from another app of the platform are labelled with that app's name.
 */
object UserHelper {
    fun getExternalAppLabel(appId: Long?, appLabel: String?): String? =
        if (appId != null && appId != AppHelper.appId) appLabel else null
}
