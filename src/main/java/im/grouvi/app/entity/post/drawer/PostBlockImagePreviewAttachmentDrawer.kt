/*
 * Holds an image preview attachment together with the reader's settings, for drawing a preview
 * image block.
 */
package im.grouvi.app.entity.post.drawer

import im.grouvi.app.entity.attachment.ImagePreviewAttachment

class PostBlockImagePreviewAttachmentDrawer(val attachment: ImagePreviewAttachment, nightMode: Boolean, fontSizeIncrement: Float, typeFace: String) :
        PostBlockDrawer(nightMode, fontSizeIncrement, typeFace)
