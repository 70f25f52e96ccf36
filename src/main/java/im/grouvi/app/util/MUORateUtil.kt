package im.grouvi.app.util

import android.app.Activity
import com.gardevia.rateus.base.RateUsDialog
import com.gardevia.rateus.base.RateUsDialogContract
import im.grouvi.app.R

object MUORateUtil {

    /**
     * Shows the rate prompt and returns it, or null when the activity is already going away.
     */
    fun getDialog(activity: Activity): RateUsDialogContract? {
        if (activity.isFinishing) return null
        val dialog = RateUsDialog(activity, "Enjoying ${activity.getString(R.string.app_name)}? Please rate it in the store.")
        dialog.show()
        return dialog
    }
}
