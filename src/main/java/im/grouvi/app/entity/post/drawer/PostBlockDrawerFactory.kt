/*
 * Turns one post block into the drawer its view needs, with the reader's night mode, font size
 * increment and typeface passed along. Text blocks become text drawers; attachment blocks become
 * the video preview, image preview or image drawer. Blocks with nothing to show, and block or
 * attachment kinds not listed, give null.
 */
package im.grouvi.app.entity.post.drawer

import im.grouvi.app.entity.attachment.ImagePreviewAttachment
import im.grouvi.app.entity.attachment.MediaAttachment
import im.grouvi.app.entity.attachment.VideoPreviewAttachment
import im.grouvi.app.entity.post.PostBlock
import im.grouvi.app.entity.post.PostBlockAttachment
import im.grouvi.app.entity.post.PostBlockText
import im.grouvi.app.entity.post.PostBlockTextH1
import im.grouvi.app.entity.post.PostBlockTextSubtitle

object PostBlockDrawerFactory {

    /**
     * Null for a block there is nothing to draw for (empty text, no attachment).
     */
    fun create(block: PostBlock, nightMode: Boolean, fontSizeIncrement: Float, typeFace: String): PostBlockDrawer? {
        // A null, empty or whitespace-only text gives null instead of a drawer, so blank blocks
        // take no row.
        fun text(text: String?, style: PostBlockTextDrawer.Style) =
                text?.takeIf { it.isNotBlank() }?.let { PostBlockTextDrawer(it, style, nightMode, fontSizeIncrement, typeFace) }

        // The first matching branch wins. An attachment that passes more than one check gets the
        // drawer of the earliest one. For a subtitle, a blank author or date is dropped before the
        // join, so author "X" with no date gives "X". With neither, the text is empty and the
        // result is null.
        return when (block) {
            is PostBlockText -> text(block.text, PostBlockTextDrawer.Style.TEXT)
            is PostBlockTextH1 -> text(block.text, PostBlockTextDrawer.Style.H1)
            is PostBlockTextSubtitle ->
                text(listOfNotNull(block.author, block.createdDate).filter { it.isNotBlank() }.joinToString(" · "),
                        PostBlockTextDrawer.Style.SUBTITLE)
            is PostBlockAttachment -> when (val attachment = block.attachment) {
                is VideoPreviewAttachment -> PostBlockVideoPreviewAttachmentDrawer(attachment, nightMode, fontSizeIncrement, typeFace)
                is ImagePreviewAttachment -> PostBlockImagePreviewAttachmentDrawer(attachment, nightMode, fontSizeIncrement, typeFace)
                is MediaAttachment -> PostBlockImageAttachmentDrawer(attachment, nightMode, fontSizeIncrement, typeFace)
                else -> null
            }
            else -> null
        }
    }
}
