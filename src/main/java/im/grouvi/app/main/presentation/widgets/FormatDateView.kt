package im.grouvi.app.main.presentation.widgets

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.text.format.DateUtils
import android.util.AttributeSet

/**
 * A text view showing how long ago its reference time was, e.g. "3 days ago".
 */
class FormatDateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    fun setReferenceTime(time: Long) {
        text = DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS)
    }
}
