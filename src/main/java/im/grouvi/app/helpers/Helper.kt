package im.grouvi.app.helpers

import android.widget.Toast
import im.grouvi.app.App

object Helper {

    /**
     * A short confirmation that something was done (saved, bookmarked).
     */
    fun showSuccessCheckMark() {
        Toast.makeText(App.context, "\u2713", Toast.LENGTH_SHORT).show()
    }
}
