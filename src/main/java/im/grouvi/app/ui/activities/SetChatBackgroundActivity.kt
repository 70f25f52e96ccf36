package im.grouvi.app.ui.activities

import java.io.File

import im.grouvi.app.App

/**
 * The chat background screen of the messenger era; only the stored background's thumbnail path
 * is used.
 */
class SetChatBackgroundActivity : ToolbarActivity() {

    object Background {
        fun getBGThumbPath(): String = File(App.context.filesDir, "chat_background_thumb.jpg").path
    }
}
