package im.grouvi.app.entity.gson

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import im.grouvi.app.entity.ContentMessage
import im.grouvi.app.entity.Message
import im.grouvi.app.entity.Post
import java.lang.reflect.Type

/**
 * Reads a message as the class its "type" names: a Post, a ContentMessage, else a plain Message.
 */
class MessageJsonDeserializer : JsonDeserializer<Message> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Message? {
        if (!json.isJsonObject) return null
        val cls = when (json.asJsonObject.get("type")?.takeIf { it.isJsonPrimitive }?.asString) {
            Message.TYPE_POST -> Post::class.java
            Message.TYPE_CONTENT -> ContentMessage::class.java
            else -> PlainMessage::class.java
        }
        return context.deserialize(json, cls)
    }

    /**
     * Message itself is registered with this deserializer, so plain messages are read through a
     * subclass Gson reads by its fields.
     */
    private class PlainMessage : Message()
}
