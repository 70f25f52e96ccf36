/*
 * Builds diagonal two-colour background drawables from a fixed palette of colour pairs. The pair
 * is picked by position and both colours get the same alpha.
 */
package im.grouvi.app.util

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

import org.jetbrains.anko.withAlpha

import kotlin.math.roundToInt
import kotlin.random.Random
import kotlin.random.nextInt
import kotlin.random.nextInt

object PostUtil {

    private const val MIN_COLOR = 50
    private const val MAX_COLOR = 100

    private val defaultGradients: ArrayList<Pair<String, String>> = arrayListOf(
            "#000000" to "#434343",
            "#141E30" to "#243B55",
            "#232526" to "#414345",
            "#151F31" to "#2F4152",
            "#1F1C2C" to "#928DAB",
            "#16222A" to "#3A6073")

    private fun Random.next(): Int = nextInt(MIN_COLOR..MAX_COLOR)

    fun getRandomGradient(position: Int, alpha: Float): Drawable {
        // The position wraps over the six pairs, so 7 picks index 1. A negative position gives a
        // negative remainder and an index out of bounds.
        val gradient = defaultGradients[position % defaultGradients.size]
        // The alpha fraction is scaled to 0–255 and rounded, e.g. 0.5 gives 127.5, which rounds to
        // 128.
        val startColor = Color.parseColor(gradient.first).withAlpha((alpha * 255).roundToInt())
        val endColor = Color.parseColor(gradient.second).withAlpha((alpha * 255).roundToInt())
        return getGradientDrawable(startColor, endColor)
    }

    private fun getGradientDrawable(startColor: Int, endColor: Int): Drawable {
        // TL_BR runs the start colour from the top-left corner to the end colour at the
        // bottom-right. Zero radius keeps the corners square.
        return GradientDrawable(GradientDrawable.Orientation.TL_BR, intArrayOf(startColor, endColor)).apply {
            cornerRadius = 0f
        }
    }

    private fun Int.minusPercent(percent: Float = 0.6f): Int = (this - (percent * this)).toInt()
}
