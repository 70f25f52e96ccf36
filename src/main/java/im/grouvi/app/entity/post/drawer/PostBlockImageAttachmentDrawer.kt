/*
 * Holds a media attachment together with the reader's settings, for drawing an image block.
 */
package im.grouvi.app.entity.post.drawer

import im.grouvi.app.entity.attachment.MediaAttachment

class PostBlockImageAttachmentDrawer(val attachment: MediaAttachment, nightMode: Boolean, fontSizeIncrement: Float, typeFace: String) :
        PostBlockDrawer(nightMode, fontSizeIncrement, typeFace)
