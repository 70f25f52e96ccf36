package im.grouvi.app.messenger

import android.text.SpannableString
import android.text.TextPaint
import com.google.gson.Gson
import im.grouvi.app.core.Preferences
import im.grouvi.app.ui.emoji.Emoji
import im.grouvi.app.ui.emoji.EmojiManager
import im.grouvi.app.ui.emoji.EmojiSpan
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Emoji images over text, and the picker's recent emojis and skin tones kept between runs. */
@RunWith(RobolectricTestRunner::class)
class EmojiTest {

    @Test
    fun spansCoverEachEmojiSequenceThatHasAnImage() {
        // thumbs up (a surrogate pair), a star (one char), a baby with a skin tone, then a smile with no image
        val text = SpannableString("Hi \uD83D\uDC4D and \u2B50 \uD83D\uDC76\uD83C\uDFFB \u263A!")
        EmojiManager.replaceEmoji(text, TextPaint())
        val spans = text.getSpans(0, text.length, EmojiSpan::class.java).map { text.getSpanStart(it) to text.getSpanEnd(it) }
        assertEquals(listOf(3 to 5, 10 to 11, 12 to 16), spans.sortedBy { it.first })
    }

    @Test
    fun recentsAndSkinTonesAreRestoredKeptToFortyAndSaved() {
        // As an earlier run saved them (the only test that reads them, so the first read is here).
        val saved = (0 until 40).map { Emoji(0x1F600 + it) }
        Preferences.recentEmojiList = Gson().toJson(saved)
        Preferences.selectedEmojiSkinTones = """{"👍":2}"""

        assertEquals(saved, EmojiManager.recentEmojis)
        EmojiManager.addRecentEmoji(Emoji(0x2B50))
        EmojiManager.addRecentEmoji(Emoji(0x1F602))
        val recents = listOf(Emoji(0x1F602), Emoji(0x2B50)) + saved.filter { it != Emoji(0x1F602) }.take(38)
        assertEquals(recents, EmojiManager.recentEmojis)
        EmojiManager.saveRecentEmojisToPrefs()
        assertEquals(recents, Gson().fromJson(Preferences.recentEmojiList, Array<Emoji>::class.java).toList())

        val thumbTone: Int? = EmojiManager.selectedSkinTones["👍"]
        assertEquals(2, thumbTone)
        EmojiManager.addEmojiSkinTone("👋", 4)
        EmojiManager.saveSelectedSkinTonesToPrefs()
        assertEquals(mapOf("👍" to 2, "👋" to 4), Gson().fromJson(Preferences.selectedEmojiSkinTones, Map::class.java).mapValues { (it.value as Number).toInt() })
    }
}
