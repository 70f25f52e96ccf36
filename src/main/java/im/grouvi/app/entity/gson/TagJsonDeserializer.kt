package im.grouvi.app.entity.gson

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import im.grouvi.app.entity.TagType
import im.grouvi.app.entity.match.Tag
import java.lang.reflect.Type

/**
 * Reads {"type": "link", "start": 0, "end": 12, "value": "https://..."}; an unknown type gives a
 * tag with a null type, a missing end an empty range.
 */
class TagJsonDeserializer : JsonDeserializer<Tag> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Tag? {
        if (!json.isJsonObject) return null
        val obj = json.asJsonObject
        fun string(name: String) = obj.get(name)?.takeIf { it.isJsonPrimitive }?.asString
        val start = string("start")?.toIntOrNull() ?: 0
        return Tag(
                type = string("type")?.let { TagType.fromRawValue(it) },
                start = start,
                end = string("end")?.toIntOrNull() ?: start,
                value = string("value")
        )
    }
}
