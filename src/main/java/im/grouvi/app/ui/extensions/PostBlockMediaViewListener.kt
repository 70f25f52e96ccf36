/*
 * Receives the taps of media rows: pictures go to showImage and video previews go to playVideo.
 */
package im.grouvi.app.ui.extensions

import im.grouvi.app.entity.attachment.IMediaItem
import im.grouvi.app.entity.attachment.VideoPreviewAttachment

interface PostBlockMediaViewListener {
    fun showImage(attachment: IMediaItem)

    fun playVideo(attachment: VideoPreviewAttachment)
}
