/*
 * Opens a URL in a Custom Tab with a white toolbar and slide animations. The Fragment version
 * forwards to its activity and does nothing when the fragment is detached.
 */
@file:JvmName("CustomTabsUtilKt")

package im.grouvi.app.util

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.support.customtabs.CustomTabsIntent
import android.support.v4.app.Fragment

import im.grouvi.app.R

fun Fragment.openUrl(url: String) {
    activity?.openUrl(url)
}

fun Context.openUrl(url: String) {
    // The tab slides in from the right on open and back out to the right on exit.
    CustomTabsIntent.Builder()
            .setToolbarColor(Color.WHITE)
            .setStartAnimations(this, R.anim.slide_in_right, R.anim.slide_out_left)
            .setExitAnimations(this, R.anim.slide_in_left, R.anim.slide_out_right)
            .build()
            .launchUrl(this, Uri.parse(url))
}
