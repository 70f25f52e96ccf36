package im.grouvi.app.entity.post.drawer

import im.grouvi.app.entity.attachment.VideoPreviewAttachment

/**
 * Not a subclass of the image preview drawer: PostAdapterV2 tests that one first.
 */
class PostBlockVideoPreviewAttachmentDrawer(val attachment: VideoPreviewAttachment, nightMode: Boolean, fontSizeIncrement: Float, typeFace: String) :
        PostBlockDrawer(nightMode, fontSizeIncrement, typeFace)
