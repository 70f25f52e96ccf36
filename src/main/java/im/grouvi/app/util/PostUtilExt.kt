/*
 * Sets a view's background to the palette gradient for its position, fully opaque by default.
 */
@file:JvmName("PostUtilKt")

package im.grouvi.app.util

import android.view.View

fun View.setRandomBg(position: Int, alpha: Float = 1f) {
    background = PostUtil.getRandomGradient(position, alpha)
}
