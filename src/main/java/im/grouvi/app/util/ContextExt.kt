/*
 * Extension helpers on Context for display metrics: unit conversions by density, screen size from
 * the default display, status bar height, colour lookup and resolving a theme attribute.
 */
package im.grouvi.app.util

import android.content.Context
import android.content.res.Resources
import android.graphics.Point
import android.os.Build
import android.support.annotation.ColorRes
import android.support.v4.content.ContextCompat
import android.util.TypedValue
import android.view.WindowManager

val Context.density: Float get() = resources.displayMetrics.density

val Context.scaledDensity: Float get() = resources.displayMetrics.scaledDensity

val Context.screenHeight: Int get() = screenSize.y

val Context.screenWidth: Int get() = screenSize.x

/**
 * Each read allocates a new Point and queries the display again, and screenHeight and screenWidth
 * each pay that cost separately.
 */
val Context.screenSize: Point
    get() {
        val point = Point()
        (getSystemService(Context.WINDOW_SERVICE) as WindowManager)
                .defaultDisplay.getSize(point)
        return point
    }

val Context.statusBarHeight: Int
    get() {
        var result = 0
        try {
            // This looks up the platform's own dimen. If it is missing, the fallback is 24dp from
            // API 23 and 25dp below, e.g. 48px at density 2.0. Any exception leaves the result at
            // 0.
            val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
            if (resourceId > 0) {
                result = resources.getDimensionPixelSize(resourceId)
            } else {
                result = dpToPx(if (Build.VERSION.SDK_INT >= 23) 24 else 25)
            }
        } catch (ignore: Exception) {
            // do nothing
        }
        return result
    }

/**
 * The result truncates toward zero: 3dp at density 1.5 gives 4.5, which becomes 4.
 */
fun Context.dpToPx(dp: Int): Int = (dp * density).toInt()

/**
 * This truncates as well, so a round trip may lose a pixel: 5px at 1.5 gives 3dp, which gives back
 * 4px.
 */
fun Context.pxToDp(px: Int): Int = (px / density).toInt()

fun Context.pxToSp(px: Float): Float = px / scaledDensity

fun Context.spToPx(sp: Float): Float = sp * scaledDensity

fun Context.getColorRes(@ColorRes color: Int): Int = ContextCompat.getColor(this, color)

fun Resources.Theme.getAttr(attr: Int): Int? {
    val typedValue = TypedValue()
    // References are followed (resolveRefs true) and the raw data is returned. The result is null
    // when the theme does not define the attribute.
    return if (resolveAttribute(attr, typedValue, true)) {
        typedValue.data
    } else {
        null
    }
}
