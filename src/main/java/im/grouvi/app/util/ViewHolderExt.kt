package im.grouvi.app.util

import android.animation.ValueAnimator
import android.support.v7.widget.RecyclerView

/**
 * Reads and writes the item view's layout params height; a write asks for a new layout pass.
 */
var RecyclerView.ViewHolder.height: Int
    get() = itemView.layoutParams.height
    set(value) {
        itemView.layoutParams.height = value
        itemView.requestLayout()
    }

/**
 * update ViewHolder view height
 * @param animated flag to use animation or not
 */
fun RecyclerView.ViewHolder.updateHeight(height: Int, animated: Boolean = false) {
    if (animated) {
        val self = this

        val startHeight = itemView.layoutParams.height

        // Equal heights skip the animator and only set the value.
        if (startHeight == height) {
            self.height = height
            return
        }

        // Moves the height over 200 ms, e.g. 0 to 300 sets about 150 halfway through.
        ValueAnimator.ofInt(startHeight, height).apply {

            addUpdateListener { animation ->
                self.height = animation.animatedValue as Int
                self.itemView.invalidate()
            }

            duration = 200
            start()
        }
    } else {
        this.height = height
    }
}
