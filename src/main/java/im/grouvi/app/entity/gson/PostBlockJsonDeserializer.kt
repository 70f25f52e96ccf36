/*
 * Maps post block JSON to the four block classes by its type string and writes blocks back with
 * their runtime class, keeping the type field for a later read.
 */
package im.grouvi.app.entity.gson

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import im.grouvi.app.entity.post.PostBlock
import im.grouvi.app.entity.post.PostBlockAttachment
import im.grouvi.app.entity.post.PostBlockText
import im.grouvi.app.entity.post.PostBlockTextH1
import im.grouvi.app.entity.post.PostBlockTextSubtitle
import java.lang.reflect.Type

/**
 * Picks the block class from "type"; an unknown type reads as null. Writes the block with its
 * own class, so the subclass fields are kept.
 */
class PostBlockJsonDeserializer : JsonDeserializer<PostBlock>, JsonSerializer<PostBlock> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): PostBlock? {
        // Non-object JSON such as null or an array yields no block.
        if (!json.isJsonObject) return null
        // The else branch returns from deserialize itself, so an unknown or missing type never
        // reaches context.deserialize; for example {"type":"h1"} becomes PostBlockTextH1.
        val cls = when (json.asJsonObject.get("type")?.takeIf { it.isJsonPrimitive }?.asString) {
            PostBlock.TYPE_TEXT -> PostBlockText::class.java
            PostBlock.TYPE_H1 -> PostBlockTextH1::class.java
            PostBlock.TYPE_SUBTITLE -> PostBlockTextSubtitle::class.java
            PostBlock.TYPE_ATTACHMENT -> PostBlockAttachment::class.java
            else -> return null
        }
        return context.deserialize(json, cls)
    }

    override fun serialize(src: PostBlock, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
            context.serialize(src, src.javaClass)
}
