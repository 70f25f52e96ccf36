/*
 * When a popup closes, this listener removes itself from that window and lets the emoji picker
 * scroll again.
 */
package im.grouvi.app.ui.view

import android.view.View
import android.widget.PopupWindow

import im.grouvi.app.ui.emoji.Emoji

internal class SkinSelectorDismissListener(
        private val window: PopupWindow,
        private val xPos: Int, private val offset: Int,
        private val pickerView: EmojiPickerView, private val emoji: Emoji, private val anchorView: View)
    : PopupWindow.OnDismissListener {

    override fun onDismiss() {
        // Detaching first keeps this handler from running on any later dismiss of the same window.
        window.setOnDismissListener(null)
        pickerView.setScrollable(true)
    }
}
