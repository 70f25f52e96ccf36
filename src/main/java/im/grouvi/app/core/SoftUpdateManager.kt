package im.grouvi.app.core

import im.grouvi.app.App

/**
 * Keeps Preferences.newerVersion, the optional update offered in the settings, in step with the
 * installed version.
 */
object SoftUpdateManager {

    /**
     * Drops the offer once the installed version has reached it.
     */
    fun sync() {
        val newerVersion = Preferences.newerVersion ?: return
        val installedVersion = App.context.packageManager
            .getPackageInfo(App.context.packageName, 0).versionName ?: return
        if (compareVersions(newerVersion, installedVersion) <= 0) {
            Preferences.newerVersion = null
        }
    }

    // Compares dotted versions part by part as numbers, so "3.10" is newer than "3.9".
    private fun compareVersions(a: String, b: String): Int {
        val x = a.split('.').map { it.toIntOrNull() ?: 0 }
        val y = b.split('.').map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(x.size, y.size)) {
            val difference = x.getOrElse(i) { 0 } - y.getOrElse(i) { 0 }
            if (difference != 0) return difference
        }
        return 0
    }
}
