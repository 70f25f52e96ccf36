/*
 * Maps attachment JSON to concrete attachment classes and back, keyed by the type string each
 * class passes to Attachment. classOf is the single lookup and is also used by
 * IMediaItemJsonAdapter.
 */
package im.grouvi.app.entity.gson

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import im.grouvi.app.entity.attachment.Attachment
import im.grouvi.app.entity.attachment.ImagePreviewAttachment
import im.grouvi.app.entity.attachment.MediaAttachment
import im.grouvi.app.entity.attachment.VideoPreviewAttachment
import java.lang.reflect.Type

/**
 * Picks the attachment class from "type"; an unknown type reads as null. Writes the attachment
 * with its own class, so the subclass fields are kept.
 */
class AttachmentJsonDeserializer : JsonDeserializer<Attachment>, JsonSerializer<Attachment> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Attachment? =
            classOf(json)?.let { context.deserialize(json, it) }

    /**
     * Writing with the runtime class includes subclass fields such as url and size along with the
     * type field, so the JSON can be read back through classOf.
     */
    override fun serialize(src: Attachment, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
            context.serialize(src, src.javaClass)

    companion object {
        fun classOf(json: JsonElement): Class<out Attachment>? {
            // JSON null, arrays, and objects whose type is missing or not a primitive give null;
            // for example {"type":"video_preview"} gives VideoPreviewAttachment.
            if (!json.isJsonObject) return null
            return when (json.asJsonObject.get("type")?.takeIf { it.isJsonPrimitive }?.asString) {
                Attachment.TYPE_MEDIA -> MediaAttachment::class.java
                Attachment.TYPE_IMAGE_PREVIEW -> ImagePreviewAttachment::class.java
                Attachment.TYPE_VIDEO_PREVIEW -> VideoPreviewAttachment::class.java
                else -> null
            }
        }
    }
}
