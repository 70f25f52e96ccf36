package im.grouvi.app.helpers

import android.app.Activity
import android.support.v7.app.AlertDialog

import im.grouvi.app.R

/**
 * Sign-in is not part of this app: the login prompt only tells the user a login is needed.
 */
object LoginHelper {

    fun showLogin(activity: Activity) {
        if (activity.isFinishing) return
        AlertDialog.Builder(activity)
                .setTitle(R.string.login_needed_title)
                .setMessage(R.string.login_needed_message)
                .setPositiveButton(android.R.string.ok, null)
                .show()
    }
}
