package im.grouvi.app.helpers

import android.graphics.drawable.Drawable

import im.grouvi.app.util.PostUtil

object ColorHelper {

    /**
     * A placeholder gradient picked by the seed, so the same seed always gets the same one.
     */
    fun gradientDrawable(seed: Int): Drawable = PostUtil.getRandomGradient(seed.mod(Int.MAX_VALUE), 1f)

    fun gradientDrawable(seed: Long): Drawable = gradientDrawable(seed.mod(Int.MAX_VALUE.toLong()).toInt())
}
