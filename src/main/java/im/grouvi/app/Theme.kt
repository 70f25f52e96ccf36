package im.grouvi.app

import android.text.TextPaint
import android.util.TypedValue

/**
 * Paints shared by views that draw text, sized like the list subtitles (14sp).
 */
object Theme {
    val textPaint: TextPaint by lazy {
        TextPaint(TextPaint.ANTI_ALIAS_FLAG).apply {
            textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, App.context.resources.displayMetrics)
        }
    }
}
