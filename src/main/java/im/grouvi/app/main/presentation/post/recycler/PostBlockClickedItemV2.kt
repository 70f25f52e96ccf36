/*
 * Holds what a tapped post block carried: its value, whether it was a link or text, and an
 * optional tag.
 */
package im.grouvi.app.main.presentation.post.recycler

import im.grouvi.app.entity.match.Tag

class PostBlockClickedItemV2 {
    var value: String = ""

    var type: Type = Type.TEXT

    var tag: Tag? = null

    val isLink: Boolean
        get() = type == Type.LINK

    enum class Type {
        LINK,
        TEXT,
    }
}
