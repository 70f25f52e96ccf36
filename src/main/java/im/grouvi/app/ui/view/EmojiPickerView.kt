package im.grouvi.app.ui.view

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * The emoji picker grid. It stops scrolling while a skin-tone popup is open over it.
 */
class EmojiPickerView(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {

    private var scrollable = true

    fun setScrollable(scrollable: Boolean) {
        this.scrollable = scrollable
    }

    override fun onInterceptTouchEvent(e: MotionEvent) = scrollable && super.onInterceptTouchEvent(e)

    override fun onTouchEvent(e: MotionEvent) = scrollable && super.onTouchEvent(e)
}
