package im.grouvi.app.ui.extensions

import android.content.Context
import android.view.View
import android.view.ViewGroup
import im.grouvi.app.entity.post.drawer.PostBlockDrawer
import im.grouvi.app.entity.post.drawer.PostBlockVideoPreviewAttachmentDrawer

/**
 * A video link: its picture with a play mark and the title. A tap asks to play the video.
 */
class PostBlockVideoView(context: Context, parent: ViewGroup, private val listener: PostBlockMediaViewListener) :
        PostBlockMediaView(context, parent) {

    private var drawer: PostBlockVideoPreviewAttachmentDrawer? = null

    init {
        playMark.visibility = View.VISIBLE
    }

    override fun bind(drawer: PostBlockDrawer) {
        if (drawer !is PostBlockVideoPreviewAttachmentDrawer) return
        this.drawer = drawer
        bindMedia(drawer, drawer.attachment.imageUrl, drawer.attachment.title, 16f / 9f)
    }

    override fun onMediaClick() {
        drawer?.let { listener.playVideo(it.attachment) }
    }
}
