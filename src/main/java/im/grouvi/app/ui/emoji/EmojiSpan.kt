package im.grouvi.app.ui.emoji

import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.style.DynamicDrawableSpan

/**
 * Draws an emoji image in place of its characters, sized to the line of the paint it was made for.
 */
class EmojiSpan(drawable: Drawable?, verticalAlignment: Int, fontMetrics: Paint.FontMetricsInt) : DynamicDrawableSpan(verticalAlignment) {

    private val image: Drawable = (drawable ?: ColorDrawable(0)).apply {
        val size = fontMetrics.descent - fontMetrics.ascent
        setBounds(0, 0, size, size)
    }

    override fun getDrawable() = image
}
