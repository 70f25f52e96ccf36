/*
 * Clipboard copying and quote formatting for message text.
 */
package im.grouvi.app.helpers

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import im.grouvi.app.App

object TextHelper {

    fun copyTextToClipboard(text: String) {
        val clipboard = App.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip gets no label, only the plain text.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text))
    }

    /**
     * The text with every line marked as a quote ("> ").
     */
    fun getQuotedText(text: String): String? = text.lines().joinToString("\n") { "> $it" }
}
