package im.grouvi.app.entity.match

import im.grouvi.app.entity.TagType

/**
 * A marked range [start, end) of a text: a link, phone number, email, style, ... `value` is what
 * the range stands for (the URL of a link, the colour, the article id), when it differs from the
 * text itself.
 */
class Tag(
        val type: TagType?,
        val start: Int,
        val end: Int,
        val value: String? = null
)
