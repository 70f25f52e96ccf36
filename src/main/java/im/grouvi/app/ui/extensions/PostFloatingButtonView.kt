/*
 * Builds a pill-shaped icon button in code and restyles it fully on each setButton call. The
 * constructor sizes everything from 48dp (the icon is half of that, the padding a quarter) and
 * starts hidden. setButton picks the icon from the position and the tint from the active and night
 * flags, and it shows the count label only when a number is given. Margins are applied only when
 * the parent's layout params support them.
 */
package im.grouvi.app.ui.extensions

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import im.grouvi.app.R

/**
 * A floating round button of the post screen: more (LEFT), comments (CENTER) or like (RIGHT),
 * with an optional count. Hidden until set up with setButton.
 */
class PostFloatingButtonView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    enum class Position { LEFT, CENTER, RIGHT }

    private val icon = ImageView(context)
    private val label = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        // At a density of 2.0 this is 96px, making the icon 48px and the side padding 24px.
        val size = (48 * resources.displayMetrics.density).toInt()
        val pad = size / 4
        minimumWidth = size
        minimumHeight = size
        setPadding(pad, 0, pad, 0)
        addView(icon, LayoutParams(size / 2, size / 2))
        addView(label)
        // The gap goes only on the label's left, so it separates the count from the icon.
        label.setPadding(pad / 2, 0, 0, 0)
        visibility = View.GONE
    }

    /**
     * Shortcut for a button with no count that is not active.
     */
    fun setButton(nightMode: Boolean, position: Position) = setButton(null, false, nightMode, position)

    fun setButton(text: Int? = null, active: Boolean = false, night: Boolean, position: Position) {
        // Active takes priority over night mode, so an active button is red in both themes.
        val foreground = when {
            active -> Color.parseColor("#E53935")
            night -> Color.parseColor("#E0E0E0")
            else -> Color.parseColor("#424242")
        }
        background = GradientDrawable().apply {
            // The radius is far beyond half the height, so the ends round fully into a pill, or
            // into a circle when there is no label.
            cornerRadius = 1000f
            setColor(if (night) Color.parseColor("#303030") else Color.WHITE)
        }
        icon.setImageResource(when (position) {
            Position.LEFT -> R.drawable.ic_menu
            Position.CENTER -> R.drawable.icon_comment
            Position.RIGHT -> R.drawable.icon_like
        })
        // SRC_IN paints every opaque pixel of the icon in the foreground colour.
        icon.setColorFilter(foreground, PorterDuff.Mode.SRC_IN)
        label.text = text?.toString()
        label.setTextColor(foreground)
        // A null text hides the label, so the button shrinks back to its icon.
        label.visibility = if (text == null) View.GONE else View.VISIBLE
        val margin = (4 * resources.displayMetrics.density).toInt()
        (layoutParams as? MarginLayoutParams)?.setMargins(margin, 0, margin, 0)
        // A 4dp elevation gives the floating shadow.
        elevation = 4 * resources.displayMetrics.density
        visibility = View.VISIBLE
    }
}
