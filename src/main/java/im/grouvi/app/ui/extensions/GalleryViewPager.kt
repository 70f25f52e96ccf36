package im.grouvi.app.ui.extensions

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * The media viewer's pager: reports every touch to its listener (the drag-to-close handling) and
 * can stop paging while a vertical drag is on.
 */
class GalleryViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    interface Listener {
        fun onTouch(event: MotionEvent)

        fun onTouchIntercept(event: MotionEvent)
    }

    private var listener: Listener? = null
    private var horizontalScrollEnabled = true

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun setHorizontalScrollEnabled(enabled: Boolean) {
        horizontalScrollEnabled = enabled
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        listener?.onTouchIntercept(ev)
        return horizontalScrollEnabled && safely { super.onInterceptTouchEvent(ev) }
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        listener?.onTouch(ev)
        return !horizontalScrollEnabled || safely { super.onTouchEvent(ev) }
    }

    // ViewPager can throw on pointer index errors with zoomed pages (multi-touch).
    private inline fun safely(block: () -> Boolean) = try {
        block()
    } catch (e: IllegalArgumentException) {
        false
    }
}
