/*
 * Gates both touch entry points of ViewPager behind one flag. With the flag off, the pager neither
 * takes touches away from its children nor handles them itself.
 */
package im.grouvi.app.ui.extensions

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * A ViewPager whose swiping between pages can be turned off; pages then change only from code.
 */
class CustomViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    private var horizontalScrollEnabled = true

    fun setHorizontalScrollEnabled(enabled: Boolean) {
        horizontalScrollEnabled = enabled
    }

    /**
     * Returning false while disabled lets child views keep the whole gesture.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean =
            horizontalScrollEnabled && super.onInterceptTouchEvent(ev)

    /**
     * While disabled this returns false, so the touch is not consumed here. setCurrentItem still
     * changes pages.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean =
            horizontalScrollEnabled && super.onTouchEvent(ev)
}
