/*
 * Shows an image attachment row. bind keeps the attachment for the tap and passes its URL to
 * bindMedia with no caption and no fixed ratio. The row therefore starts at 16:9 and then takes
 * the loaded image's proportions.
 */
package im.grouvi.app.ui.extensions

import android.content.Context
import android.view.ViewGroup
import im.grouvi.app.entity.attachment.MediaAttachment
import im.grouvi.app.entity.post.drawer.PostBlockDrawer
import im.grouvi.app.entity.post.drawer.PostBlockImageAttachmentDrawer

/**
 * An image of the post; the row takes the picture's own proportions once it is loaded.
 */
class PostBlockImageView(context: Context, parent: ViewGroup, private val listener: PostBlockMediaViewListener) :
        PostBlockMediaView(context, parent) {

    private var attachment: MediaAttachment? = null

    override fun bind(drawer: PostBlockDrawer) {
        // A drawer of another type is ignored, and the previous attachment stays bound.
        if (drawer !is PostBlockImageAttachmentDrawer) return
        attachment = drawer.attachment
        bindMedia(drawer, drawer.attachment.mediaUrl, null)
    }

    override fun onMediaClick() {
        // Before the first matching bind, a tap does nothing.
        attachment?.let { listener.showImage(it) }
    }
}
