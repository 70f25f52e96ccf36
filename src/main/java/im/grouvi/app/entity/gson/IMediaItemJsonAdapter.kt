/*
 * Reads and writes media items through the attachment type lookup, so they round-trip in the same
 * JSON shape as attachments.
 */
package im.grouvi.app.entity.gson

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import im.grouvi.app.entity.attachment.IMediaItem
import java.lang.reflect.Type

/**
 * Media items are attachments: read and written the way AttachmentJsonDeserializer does.
 */
class IMediaItemJsonAdapter : JsonDeserializer<IMediaItem>, JsonSerializer<IMediaItem> {

    /**
     * Deserializes as the looked-up class and keeps the result only if it implements IMediaItem,
     * which all three mapped classes do; unknown types give null.
     */
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): IMediaItem? =
            AttachmentJsonDeserializer.classOf(json)?.let { context.deserialize<Any>(json, it) as? IMediaItem }

    override fun serialize(src: IMediaItem, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
            context.serialize(src, src.javaClass)
}
