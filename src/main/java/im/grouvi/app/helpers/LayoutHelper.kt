/*
 * Converts between dp and pixels using the system display density, and builds search-highlighted
 * text by marking each case-insensitive match of a query.
 */
package im.grouvi.app.helpers

import android.content.res.Resources
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan

import im.grouvi.app.App
import im.grouvi.app.R

object LayoutHelper {

    /**
     * The system resources' density is read on each call, so no app context is needed. For
     * example, on a density 2.0 screen, dp(8f) gives 16f and pxToDp(16f) gives 8f.
     */
    private val density: Float get() = Resources.getSystem().displayMetrics.density

    fun dp(value: Float): Float = value * density

    fun pxToDp(px: Float): Float = px / density

    /**
     * Every case-insensitive occurrence of highlightText in text is shown bold in the accent colour.
     */
    fun getHighlightedSpannable(text: String, highlightText: String?): Spannable {
        val spannable = SpannableString(text)
        val query = highlightText?.trim()
        // A null query, or one that is empty after trimming, returns the text with no spans.
        if (query.isNullOrEmpty()) return spannable
        var start = text.indexOf(query, ignoreCase = true)
        while (start >= 0) {
            val end = start + query.length
            spannable.setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.setSpan(ForegroundColorSpan(App.c(R.color.red)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Each search resumes at the end of the last match, so matches never overlap: "aa" in
            // "aaaa" marks 0–2 and 2–4.
            start = text.indexOf(query, end, ignoreCase = true)
        }
        return spannable
    }
}
