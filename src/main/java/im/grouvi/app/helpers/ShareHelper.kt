package im.grouvi.app.helpers

import android.content.Intent
import im.grouvi.app.entity.ContentMessage
import im.grouvi.app.entity.Post
import im.grouvi.app.util.ShareUtil

object ShareHelper {

    /**
     * A plain-text share of the given text (e.g. a quoted part), else of a post's title and
     * article link, else of the message text, followed by the app link.
     */
    fun shareContentToExternalApp(message: ContentMessage, text: String? = null): Intent {
        val post = message as? Post
        val content = text ?: post?.let { listOfNotNull(it.title, it.articleAttachment?.url ?: it.article?.url).joinToString(" >>\n") }
                ?: message.text.orEmpty()
        return Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, content + "\n\nvia Sample app:\n" + ShareUtil.SHARE_LINK)
        }
    }
}
