package im.grouvi.app.ui.emoji

/**
 * One emoji: its code points in text order (joiners and selectors included) and whether it comes
 * in skin tones. Equal when the code points are.
 */
class Emoji(val codePoints: IntArray, val hasSkinTones: Boolean = false) {

    constructor(codePoint: Int, hasSkinTones: Boolean = false) : this(intArrayOf(codePoint), hasSkinTones)

    override fun equals(other: Any?) = other is Emoji && other.codePoints.contentEquals(codePoints)
    override fun hashCode() = codePoints.contentHashCode()
}
