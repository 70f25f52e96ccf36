/*
 * Lists the kinds of text tag, each with its JSON string, and offers a null-returning lookup from
 * that string.
 */
package im.grouvi.app.entity

import com.google.gson.annotations.SerializedName

enum class TagType(val rawValue: String) {
    @SerializedName("link")
    LINK("link"),
    @SerializedName("phone_number")
    PHONE_NUMBER("phone_number"),
    @SerializedName("email")
    EMAIL("email"),
    @SerializedName("color")
    COLOR("color"),
    @SerializedName("strong")
    STRONG("strong"),
    @SerializedName("italic")
    ITALIC("italic"),
    @SerializedName("strong_italic")
    STRONG_ITALIC("strong_italic"),
    @SerializedName("article")
    ARTICLE_LINK("article");

    companion object {
        /**
         * Keyed by rawValue, so lookups must use the wire strings, not the constant names.
         */
        private val map = values().associateBy(TagType::rawValue)
        fun fromRawValue(rawValue: String) = map[rawValue]
    }
}
