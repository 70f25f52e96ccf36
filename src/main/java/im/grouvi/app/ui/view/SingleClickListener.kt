package im.grouvi.app.ui.view

import android.os.SystemClock
import android.view.View

/**
 * A click listener that lets one click through and drops the ones that follow within
 * [MIN_INTERVAL] ms, so a double tap does not open a screen twice.
 */
abstract class SingleClickListener : View.OnClickListener {

    private var lastClick = 0L

    abstract fun onSingleClick(v: View)

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        if (lastClick != 0L && now - lastClick < MIN_INTERVAL) return
        lastClick = now
        onSingleClick(v)
    }

    companion object {
        const val MIN_INTERVAL = 600L
    }
}
