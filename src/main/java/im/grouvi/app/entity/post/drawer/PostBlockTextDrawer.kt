package im.grouvi.app.entity.post.drawer

/**
 * A text, title (H1) or subtitle block; sizes are in sp before the reader's increment.
 */
class PostBlockTextDrawer(
        val text: String,
        val style: Style,
        nightMode: Boolean,
        fontSizeIncrement: Float,
        typeFace: String
) : PostBlockDrawer(nightMode, fontSizeIncrement, typeFace) {

    enum class Style(val textSize: Float) { TEXT(17f), H1(24f), SUBTITLE(13f) }

    val textSize: Float get() = style.textSize + fontSizeIncrement
}
