/*
 * Shows a link preview's picture with its title. bind keeps the drawer so a tap can hand its
 * attachment to showImage. The fixed 16:9 ratio means the loaded picture never reshapes the row.
 */
package im.grouvi.app.ui.extensions

import android.content.Context
import android.view.ViewGroup
import im.grouvi.app.entity.post.drawer.PostBlockDrawer
import im.grouvi.app.entity.post.drawer.PostBlockImagePreviewAttachmentDrawer

/**
 * A link preview: its picture with the title under it. A tap shows the picture full-screen.
 */
class PostBlockPreviewImageView(context: Context, parent: ViewGroup, private val listener: PostBlockMediaViewListener) :
        PostBlockMediaView(context, parent) {

    private var drawer: PostBlockImagePreviewAttachmentDrawer? = null

    override fun bind(drawer: PostBlockDrawer) {
        // A drawer of another type is ignored, and any earlier preview stays bound.
        if (drawer !is PostBlockImagePreviewAttachmentDrawer) return
        this.drawer = drawer
        bindMedia(drawer, drawer.attachment.imageUrl, drawer.attachment.title, 16f / 9f)
    }

    override fun onMediaClick() {
        // Before the first matching bind, a tap does nothing.
        drawer?.let { listener.showImage(it.attachment) }
    }
}
