/*
 * Renders one text drawer as spannable text and handles touches on it through a GestureDetector.
 * bind rebuilds the SpannableString, finds tags only for the TEXT style, and colours and
 * underlines them. tagAt maps a touch point to a character offset and then to a tag. A tap on a
 * tag reports it as a LINK item. A long press highlights the tag under the finger, or the whole
 * text when there is none, and reports it together with this view so the caller can call reset
 * later. The highlight span is the only state carried between touches, and bind, reset and unbind
 * all drop it.
 */
package im.grouvi.app.ui.extensions

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.util.Patterns
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.TextView
import im.grouvi.app.entity.TagType
import im.grouvi.app.entity.match.Tag
import im.grouvi.app.entity.post.drawer.PostBlockDrawer
import im.grouvi.app.entity.post.drawer.PostBlockTextDrawer
import im.grouvi.app.main.presentation.post.deprecated.PostBlockClickedItem
import im.grouvi.app.main.presentation.post.recycler.PostBlockClickedItemV2
import java.util.regex.Pattern

/**
 * A text, title or subtitle block. Links, e-mail addresses and phone numbers in body text are
 * marked; a tap on one opens it, a long press offers actions for it (or for the whole text).
 */
class PostBlockTextView(context: Context, private val listener: Listener) : PostBlockView(context) {

    interface Listener {
        fun onItemClicked(item: PostBlockClickedItem)

        fun onItemLongClicked(item: PostBlockClickedItem, textView: PostBlockTextView)
    }

    private val textView = TextView(context)
    private var text = SpannableString("")
    private var tags: List<Tag> = emptyList()
    /**
     * This is the one background span currently on text, kept so that reset can remove exactly it.
     */
    private var highlight: BackgroundColorSpan? = null

    private val gestures = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // Returning true on down is what makes the detector deliver the later tap and long-press
        // events.
        override fun onDown(e: MotionEvent) = true

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            // A tap outside every tag returns false and is not consumed.
            val tag = tagAt(e) ?: return false
            listener.onItemClicked(itemFor(tag))
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            val tag = tagAt(e)
            // Any earlier highlight is cleared first, so only one range is marked at a time.
            reset()
            highlight = BackgroundColorSpan(Color.argb(70, 33, 150, 243))
            // With no tag under the finger, the span covers 0 to text.length, which is the whole
            // block.
            text.setSpan(highlight, tag?.start ?: 0, tag?.end ?: text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Assigning the text again makes the TextView show the new span.
            textView.text = text
            // A whole-text item carries only the value; it has no tag or type set.
            val item = tag?.let { itemFor(it) } ?: PostBlockClickedItem().apply { value = text.toString() }
            listener.onItemLongClicked(item, this@PostBlockTextView)
        }
    })

    init {
        textView.setPadding(dp(16f), dp(6f), dp(16f), dp(6f))
        textView.setLineSpacing(0f, 1.25f)
        addView(textView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        textView.setOnTouchListener { _, event -> gestures.onTouchEvent(event) }
    }

    override fun bind(drawer: PostBlockDrawer) {
        if (drawer !is PostBlockTextDrawer) return
        // The old span belongs to the previous text object, so it is dropped rather than removed.
        highlight = null
        text = SpannableString(drawer.text)
        // Titles and subtitles get no tags, so taps on them report nothing.
        tags = if (drawer.style == PostBlockTextDrawer.Style.TEXT) findTags(drawer.text) else emptyList()
        val linkColor = if (drawer.nightMode) Color.parseColor("#64B5F6") else Color.parseColor("#1976D2")
        tags.forEach {
            text.setSpan(ForegroundColorSpan(linkColor), it.start, it.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            text.setSpan(UnderlineSpan(), it.start, it.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        textView.textSize = drawer.textSize
        textView.typeface = Typeface.create(drawer.typeface,
                if (drawer.style == PostBlockTextDrawer.Style.H1) Typeface.BOLD else Typeface.NORMAL)
        textView.setTextColor(if (drawer.style == PostBlockTextDrawer.Style.SUBTITLE) drawer.secondaryTextColor else drawer.textColor)
        textView.text = text
    }

    /**
     * Clears the long-press highlight.
     */
    fun reset() {
        highlight?.let {
            text.removeSpan(it)
            textView.text = text
        }
        highlight = null
    }

    override fun unbind() = reset()

    private fun tagAt(e: MotionEvent): Tag? {
        val layout = textView.layout ?: return null
        // Converts view coordinates into layout coordinates by taking away the padding and adding
        // the scroll.
        val x = e.x - textView.totalPaddingLeft + textView.scrollX
        val y = e.y.toInt() - textView.totalPaddingTop + textView.scrollY
        // getOffsetForHorizontal returns the nearest offset, so a touch past the end of a line
        // maps to that line's last character.
        val offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x)
        // The tag's end is exclusive; for example, a tag at 4..10 matches offsets 4 through 9.
        return tags.firstOrNull { offset >= it.start && offset < it.end }
    }

    private fun itemFor(tag: Tag) = PostBlockClickedItem().apply {
        // A tag with no value of its own falls back to the characters it covers.
        value = tag.value ?: text.substring(tag.start, tag.end)
        this.tag = tag
        type = PostBlockClickedItemV2.Type.LINK
    }

    private fun findTags(text: String): List<Tag> {
        val tags = mutableListOf<Tag>()
        fun add(pattern: Pattern, type: TagType, accept: (String) -> Boolean) {
            val m = pattern.matcher(text)
            while (m.find()) {
                // A match is dropped if it overlaps any tag already kept, so earlier passes win
                // any overlap.
                if (accept(m.group()) && tags.none { m.start() < it.end && it.start < m.end() })
                    tags.add(Tag(type, m.start(), m.end()))
            }
        }
        // The order of the passes matters. E-mail addresses go first, so an address's domain is
        // not also taken as a web link; links come next, then phone numbers.
        add(Patterns.EMAIL_ADDRESS, TagType.EMAIL) { true }
        // A web match must contain a dot and must not start with a digit, which keeps numbers such
        // as "3.14" out.
        add(Patterns.WEB_URL, TagType.LINK) { it.contains('.') && !it.first().isDigit() }
        // A phone match needs at least seven digits; for example, "555-1234" passes and "12-34"
        // does not.
        add(Patterns.PHONE, TagType.PHONE_NUMBER) { s -> s.count { it.isDigit() } >= 7 }
        // The three passes append their tags out of order, so sorting by start puts them back in
        // text order.
        return tags.sortedBy { it.start }
    }
}
