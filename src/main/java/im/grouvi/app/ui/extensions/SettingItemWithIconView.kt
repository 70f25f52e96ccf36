/*
 * Builds a settings row in code on a vertical root. The top part is a horizontal row with the
 * title and hint stacked on the left and a badge on the right, and below it sits a one-pixel
 * divider. The title comes from android:text in the layout; the hint and badge stay hidden until
 * their setters give them content.
 */
package im.grouvi.app.ui.extensions

import android.content.Context
import android.support.annotation.DrawableRes
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import im.grouvi.app.R

/**
 * A settings row: title (the layout's android:text), a hint under it, a counter badge at the end
 * and a bottom divider.
 */
class SettingItemWithIconView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val titleView = TextView(context)
    private val hintView = TextView(context)
    private val badgeView = TextView(context)
    private val bottomLine = View(context)

    init {
        orientation = VERTICAL
        isClickable = true
        // 16dp is the base spacing. The row gets half of it at the top and bottom, and the badge a
        // third on each side.
        val pad = (16 * resources.displayMetrics.density).toInt()
        val row = LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL; setPadding(pad, pad / 2, pad, pad / 2) }
        val texts = LinearLayout(context).apply { orientation = VERTICAL }
        // Only android:text is read, and the typed array must be recycled after use.
        context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text)).apply {
            // A layout without android:text gives null, which leaves the title empty.
            titleView.text = getText(0)
            recycle()
        }
        hintView.visibility = GONE
        badgeView.visibility = GONE
        badgeView.setTextColor(0xFFFFFFFF.toInt())
        badgeView.setPadding(pad / 3, 0, pad / 3, 0)
        texts.addView(titleView)
        texts.addView(hintView)
        // Zero width with weight 1 lets the texts take all the space the badge leaves, which
        // pushes the badge to the end.
        row.addView(texts, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        row.addView(badgeView)
        addView(row)
        bottomLine.setBackgroundColor(0x1F000000)
        // The height of 1 is in pixels, not dp, so the divider stays one pixel thin at every
        // density.
        addView(bottomLine, LayoutParams(LayoutParams.MATCH_PARENT, 1))
    }

    fun setTitle(title: String) {
        titleView.text = title
    }

    fun setHint(hint: String) {
        hintView.text = hint
        // An empty hint hides the view, so no blank line is left under the title.
        hintView.visibility = if (hint.isEmpty()) GONE else VISIBLE
    }

    /** A count of 0 hides the badge. */
    fun setCounterBadge(count: Int, @DrawableRes backgroundRes: Int = R.drawable.counter_blue_background) {
        badgeView.text = count.toString()
        badgeView.setBackgroundResource(backgroundRes)
        // A negative count also hides the badge, since only values above zero show it.
        badgeView.visibility = if (count > 0) VISIBLE else GONE
    }

    fun setShowBottomLine(show: Boolean) {
        bottomLine.visibility = if (show) VISIBLE else GONE
    }
}
