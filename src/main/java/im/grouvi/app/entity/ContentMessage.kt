/*
 * Adds a user's text and attachments to the base message fields. galleryItems builds on
 * mediaAttachments, listing file attachments ahead of link previews that are not videos.
 */
package im.grouvi.app.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import im.grouvi.app.entity.attachment.Attachment
import im.grouvi.app.entity.attachment.IMediaItem
import im.grouvi.app.entity.attachment.ImagePreviewAttachment
import im.grouvi.app.entity.attachment.MediaAttachment
import im.grouvi.app.entity.attachment.VideoPreviewAttachment

/**
 * A message a user wrote: text and attachments.
 */
open class ContentMessage : Message() {
    /**
     * Stays SENT when the JSON has no status, since Gson starts from the no-argument constructor.
     */
    @SerializedName("status")
    @Expose
    var status: Status = Status.SENT
    @SerializedName("username")
    @Expose
    var username: String? = null
    @SerializedName("text")
    @Expose
    var text: String? = null
    @SerializedName("attachments")
    @Expose
    var attachments: List<Attachment> = emptyList()

    /**
     * Keeps only file attachments and drops image and video previews.
     */
    fun mediaAttachments(): List<MediaAttachment> = attachments.filterIsInstance<MediaAttachment>()

    /**
     * Media attachments first, then image previews that are not video previews.
     */
    fun galleryItems(): List<IMediaItem> =
            mediaAttachments() + attachments.filterIsInstance<ImagePreviewAttachment>().filterNot { it is VideoPreviewAttachment }
}
