/*
 * Shows emoji in text as drawable spans and holds the emoji keyboard's data: eight category lists
 * with matching tab icons, a recently used list and a map of chosen skin tones. The lists and maps
 * are built lazily. Recents and skin tones are read once from Preferences, in either Gson JSON or
 * an older comma-separated form, changed only in memory by addRecentEmoji and addEmojiSkinTone,
 * and written back as JSON when the matching save method runs. replaceEmoji walks a Spannable,
 * groups the UTF-16 chars of one emoji into a run, turns the run's code points into a drawable
 * resource name and, when that drawable exists, sets a span over the run in place.
 */
package im.grouvi.app.ui.emoji

import android.graphics.Paint
import android.os.Build
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.Spanned
import android.text.TextUtils
import android.text.style.DynamicDrawableSpan
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import im.grouvi.app.App
import im.grouvi.app.R
import im.grouvi.app.core.BackgroundManager
import im.grouvi.app.core.Preferences
import im.grouvi.app.core.subscribeInBackground
import im.grouvi.app.core.toJsonString
import java.util.Arrays

/**
 * There is a single process-wide instance, so the lazy lists, the recents list and the skin-tone
 * map are shared by every caller. Each lazy value is computed once on first read, under Kotlin's
 * default synchronized lazy mode, and then kept for the life of the process.
 */
object EmojiManager {

    /**
     * Runs once, the first time any member of the object is used, before any lazy property below
     * is read. It registers through subscribeInBackground so that each item
     * BackgroundManager.subject emits calls ActiveNotification.updateNotificationsAsync. The
     * emitted value itself is ignored.
     */
    init {
        BackgroundManager.subject.subscribeInBackground(onNext = {
            ActiveNotification.updateNotificationsAsync()
        })
    }

    /**
     * Eight category lists, built on first read by calling each get* builder once; later reads
     * return the same ArrayList. Position i here pairs with tabIcons[i], so a new category needs
     * an icon inserted at the same index. The inner lists come from Arrays.asList and are fixed
     * size: add or remove on them throws UnsupportedOperationException, while the outer ArrayList
     * itself stays mutable.
     */
    val categories: ArrayList<List<Emoji>> by lazy {
        // The order of these calls is the category order: people first and flags last.
        arrayListOf(
                getPeople(),
                getNature(),
                getFood(),
                getSport(),
                getCars(),
                getElectronics(),
                getSymbols(),
                getFlags()
        )
    }

    /**
     * Drawable resource ids for the category tabs: eight entries in the same order as the builders
     * in categories, so the two lists have to change together.
     */
    val tabIcons: ArrayList<Int> by lazy {
        arrayListOf (
                R.drawable.ic_emoji_smiles_smile,
                R.drawable.ic_emoji_nature_rabbit,
                R.drawable.ic_emoji_food_burger,
                R.drawable.ic_emoji_sports_ball,
                R.drawable.ic_emoji_travel_car,
                R.drawable.ic_emoji_objects_bulb,
                R.drawable.ic_emoji_symbols_symbols,
                R.drawable.ic_emoji_flags_flag
        )
    }

    /**
     * Reading recentEmojis here forces its lazy load, so calling this before any other use first
     * reads Preferences and then writes the same content back. The loader below treats a stored
     * value starting with "[" as a Gson array, so the output of toJsonString must keep that shape
     * to be read back as JSON. addRecentEmoji does not call this, so changes stay in memory until
     * a caller does.
     */
    internal fun saveRecentEmojisToPrefs() {
        Preferences.recentEmojiList = recentEmojis.toJsonString()
    }
    /**
     * Mutable recents, most recent first, loaded once from Preferences.recentEmojiList. Four
     * stored shapes are told apart. A non-empty value not starting with "[" is the older list of
     * decimal ints separated by commas. A value starting with "[" is a Gson array of Emoji. An
     * empty string gives an empty list, and null gives getDefaultRecent. So a saved empty list
     * stays empty instead of falling back to the defaults.
     */
    internal val recentEmojis: MutableList<Emoji> by lazy {
        // Read once; later writes to the preference by other code do not reach the list already
        // built.
        val savedRecentAsString = Preferences.recentEmojiList

        // Check for the older format. For example "128514,10084" passes both tests and is parsed
        // below into two entries, while "[]" fails the second test and goes to Gson.
        if (!savedRecentAsString.isNullOrEmpty() && !savedRecentAsString.startsWith("["))
        {
            // Each item is parsed as a base-10 int and wrapped with the single-int Emoji
            // constructor, so only single code point entries can come from this format. A blank or
            // non-numeric item throws NumberFormatException out of the lazy initializer to whoever
            // first read the property. The result is copied into an ArrayList so addRecentEmoji
            // can insert and remove.
            ArrayList(savedRecentAsString.split(",").map { Integer.parseInt(it) }.map { Emoji(it)})
        } else {
            // null and empty differ here: null means no value was ever stored and gives the
            // default recents, while an empty string gives an empty list.
            if (savedRecentAsString != null) {
                if (savedRecentAsString.isNotEmpty()) {
                    // Gson fills an Array<Emoji> through reflection, and Arrays.asList wraps it in
                    // a fixed-size view. The ArrayList copy is what makes add(0, …) and removeAt
                    // in addRecentEmoji possible.
                    ArrayList(Arrays.asList(*Gson().fromJson(savedRecentAsString, Array<Emoji>::class.java)))
                } else ArrayList()
            } else getDefaultRecent()
        }
    }

    /**
     * Works like saveRecentEmojisToPrefs. Reading selectedSkinTones forces its lazy load first.
     * The loader treats only a value starting with "{" as Gson JSON, so the stored form must keep
     * that shape to be read back. addEmojiSkinTone does not persist anything itself.
     */
    internal fun saveSelectedSkinTonesToPrefs() {
        Preferences.selectedEmojiSkinTones = selectedSkinTones.toJsonString()
    }
    /**
     * Chosen skin tone position per emoji, keyed by a unicode string and loaded once from
     * Preferences.selectedEmojiSkinTones. A non-empty value not starting with "{" is the older
     * key:int list separated by commas. A value starting with "{" is a Gson JSON object. Both null
     * and an empty string give an empty map, so unlike recentEmojis there is no default content.
     */
    val selectedSkinTones : MutableMap<String, Int> by lazy {
        val savedSkinTones = Preferences.selectedEmojiSkinTones
        if (!savedSkinTones.isNullOrEmpty() && !savedSkinTones.startsWith("{")) {

            // mutableMapOf gives a LinkedHashMap, so entries parsed from the older format keep
            // their stored order.
            val skinToneMap = mutableMapOf<String, Int>()
            // Example: "k1:2,k2:0" splits into "k1:2" and "k2:0", giving {k1=2, k2=0}. A repeated
            // key keeps its last value. An item with no colon makes value[1] throw
            // IndexOutOfBoundsException. parseInt does not trim, so "k1: 2" throws
            // NumberFormatException. A key holding ':' or ',' is cut at that character, since the
            // format has no escaping. map is used only for its side effect, and its result list is
            // dropped.
            savedSkinTones.split(",").map {
                val value = it.split(":")
                skinToneMap[value[0]] = Integer.parseInt( value[1] )
            }
            skinToneMap
        }
        else {
            // Both null and empty yield a new empty map, so addEmojiSkinTone always has a mutable
            // map to write into.
            if (savedSkinTones != null) {
                // The anonymous TypeToken subclass keeps the full generic type MutableMap<String,
                // Int> at runtime, which Gson needs because a plain class literal loses its type
                // arguments to erasure. Gson then reads the values as Int rather than as the
                // Double it uses when no type is given. "{}" gives an empty map.
                if (savedSkinTones.isNotEmpty()) Gson().fromJson<MutableMap<String, Int>>(savedSkinTones, object : TypeToken<MutableMap<String, Int>>() {}.type) else mutableMapOf()
            } else mutableMapOf()
        }
    }

    /**
     * Upper bound on recentEmojis kept by addRecentEmoji. That method removes at most one entry
     * per call, so the bound holds as long as the list starts with 40 entries or fewer.
     */
    private val MAX_RECENTS = 40

    /**
     * Moves emoji to the front of the in-memory recents. Worked case with a full list of 40:
     * adding an emoji not yet present makes 41 entries with it at index 0, and removeAt(40) drops
     * the entry that was previously last. Adding one already present removes it first, so the size
     * stays 40 and nothing is trimmed. Nothing is saved until saveRecentEmojisToPrefs is called.
     */
    fun addRecentEmoji(emoji: Emoji) {
        // contains and remove both go through Emoji.equals, so whether two picks count as the same
        // recent depends on how Emoji defines equality. remove drops only the first equal entry.
        if (recentEmojis.contains(emoji)) recentEmojis.remove(emoji)
        recentEmojis.add(0, emoji)
        if (recentEmojis.size > MAX_RECENTS)
            // Index 40 is the 41st slot, which after the insert at 0 holds the oldest entry.
            recentEmojis.removeAt(MAX_RECENTS)
    }

    /**
     * Records or replaces the chosen position for one emoji string; a second call with the same
     * key overwrites the first. Only the in-memory map changes, and saveSelectedSkinTonesToPrefs
     * persists it.
     */
    fun addEmojiSkinTone(unicodeString: String, skinPosition: Int) {
        selectedSkinTones[unicodeString] = skinPosition
    }

    /**
     * Finds emoji in cs and covers each one with an EmojiSpan, changing cs in place and returning
     * the same object. A run of chars is gathered in sb while lastPosition and emojiLength track
     * where it sits in cs. Once matchedEmoji says the run is complete, trailing skin modifiers and
     * variation selectors are pulled in, the code points become a name such as emoji_1f600, and a
     * span is set only if a drawable of that name exists. Runs with no drawable stay plain text.
     */
    fun replaceEmoji(cs: Spannable?, paint: Paint): CharSequence? {
        // null and empty input are returned unchanged, without touching resources.
        if (cs == null || cs.isEmpty()) {
            return cs
        }

        // the preceding surrogate chars, packed 16 bits each
        var prevCodePoint = 0L
        // Chars of the run being gathered. It normally mirrors cs from lastPosition for
        // emojiLength chars, and it is cleared after each lookup or when a non-emoji char breaks
        // the run.
        val sb = StringBuilder(16)
        // Start index in cs of the open run, or -1 while none is open. The low-surrogate and
        // joiner-sign branches do not set it and rely on an earlier branch having done so.
        var lastPosition = -1
        // Number of chars of cs the run covers, used as the span length. For example, a surrogate
        // pair plus a skin modifier pair is 4.
        var emojiLength = 0
        // Index of the char handled in the previous pass, taken after any skin modifier but before
        // trailing selectors are consumed. The keycap branch reads it to find the digit, '#' or
        // '*' that a U+20E3 belongs to.
        var lastAffectedSymbol = 0
        // Counts spans actually set, and is read only by the API-level cap at the end of the loop.
        var emojis = 0

        // Index of the char being read. The skin and selector steps also advance it, so one pass
        // can consume several chars.
        var current = 0
        val length = cs.length
        // True once the run ends in a complete symbol and is ready for lookup. A zero width joiner
        // sets it back to false so that the next symbol joins the same run.
        var matchedEmoji = false

        // Any exception in the scan or the resource lookup lands in the empty catch below. Spans
        // already set stay on cs, and the partly processed cs is still returned.
        try {
            while (current < length) {
                // A single UTF-16 char, not a full code point. Characters above U+FFFF arrive as a
                // high surrogate and then a low surrogate, over two passes.
                val codePoint = cs[current]
                // First branch: a high surrogate from D83C to D83E (code points U+1F000 to
                // U+1FBFF), or the low half DDE6..DDFF of a regional indicator when
                // prevCodePoint's low 16 bits are D83C and it holds at most two chars. Trace for
                // D83C DDE6 D83C DDE7: prevCodePoint goes 0xD83C, 0xD83CDDE6, then 0xD83CDDE6D83C.
                // The final DDE7 fails the 32-bit mask test, falls to the low-surrogate branch and
                // completes both indicators as one run, named emoji_1f1e6_1f1e7.
                if (codePoint in '\uD83C'..'\uD83E' || prevCodePoint != 0L && prevCodePoint and 0xFFFFFFFFL.inv() == 0L && prevCodePoint and 0xFFFFL == 0xD83CL && codePoint in '\uDDE6'..'\uDDFF') {
                    // Only the first char of a run fixes its start; later halves and joined
                    // symbols keep it.
                    if (lastPosition == -1) {
                        lastPosition = current
                    }
                    sb.append(codePoint)
                    emojiLength++
                    prevCodePoint = prevCodePoint shl 16 or codePoint.toLong()
                } else if (sb.isNotEmpty() && (codePoint == '\u2640' || codePoint == '\u2642' || codePoint == '\u2695')) {
                    // Second branch: U+2640, U+2642 or U+2695 while a run is open, as after the
                    // joiner in intArrayOf(0x1F471, 0x200D, 0x2640, 0xFE0F). It completes the run.
                    // With sb empty, the same chars fall through to the BMP-symbol branch and
                    // start a run of their own.
                    sb.append(codePoint)
                    // Clears the packed prefix so that a later char is not taken as the low half
                    // of an earlier pair.
                    prevCodePoint = 0L
                    emojiLength++
                    matchedEmoji = true
                } else if (prevCodePoint > 0 && codePoint.toInt() and 0xF000 == 0xD000) {
                    // Third branch: applies while prevCodePoint is non-zero, and the mask accepts
                    // any char from U+D000 to U+DFFF, which includes every low surrogate
                    // (DC00..DFFF). It completes a surrogate-pair symbol such as D83D DE00, giving
                    // the name emoji_1f600, and resets prevCodePoint. It leaves lastPosition as
                    // the first branch set it.
                    sb.append(codePoint)
                    emojiLength++
                    prevCodePoint = 0L
                    // Only now is the run ready for lookup; a high half alone never sets this
                    // flag.
                    matchedEmoji = true
                } else if (codePoint == '\u20e3') {
                    // Keycap branch: U+20E3 completes a keycap whose base char was handled in an
                    // earlier pass. At index 0 there is no base, so it is ignored.
                    if (current > 0) {
                        val c = cs[lastAffectedSymbol]
                        // Only ASCII digits, '#' and '*' take a keycap. For any other base the
                        // U+20E3 is passed over with no effect, and an open run stays open.
                        if ((c in '0'..'9') || c == '#' || c == '*') {
                            // Covers the base through the keycap: 2 - 0 + 1 = 3 chars in the
                            // example, or 2 chars when no selector sits between them.
                            emojiLength = current - lastAffectedSymbol + 1
                            // The keycap is the base char, any selector after it and U+20E3.
                            sb.setLength(0)
                            // Rebuilds sb from cs itself, which replaces the selector that an
                            // earlier pass appended with no base. The name becomes
                            // emoji_31_fe0f_20e3 in the example, or emoji_31_20e3 with no
                            // selector, and each is found only if a drawable exists under that
                            // exact name.
                            sb.append(cs, lastAffectedSymbol, current + 1)
                            // The span start moves back to the base char, which no earlier pass
                            // had marked as a run.
                            lastPosition = lastAffectedSymbol
                            matchedEmoji = true
                        }
                    }
                } else if (codePoint == '\u00a9' || codePoint == '\u00ae' || codePoint in '\u203C'..'\u3299') {
                    // BMP-symbol branch: © (U+00A9), ® (U+00AE) and the range U+203C..U+3299.
                    // Single entries such as 0x2764, 0x2B50 or 0x3299 are caught here. It opens a
                    // run if none is open and marks it complete at once. Inside a run already open
                    // after a joiner, chars like 0x2708 and 0x2696, which the second branch does
                    // not list, are appended here. U+20E3, 0x2640, 0x2642 and 0x2695 lie in this
                    // range but go to earlier branches when those branches' conditions hold.
                    if (lastPosition == -1) {
                        lastPosition = current
                    }
                    emojiLength++
                    sb.append(codePoint)
                    matchedEmoji = true
                } else if (lastPosition != -1) {
                    // Any other char closes an open run without a lookup, so a half-gathered
                    // sequence such as a lone regional indicator is dropped and left as text. With
                    // no run open, the char is simply skipped. prevCodePoint is not cleared in
                    // this branch.
                    sb.setLength(0)
                    emojiLength = 0
                    lastPosition = -1
                    matchedEmoji = false
                }

                // check and include skin modifiers
                if (matchedEmoji && current + 2 < length) {
                    // Skin modifiers U+1F3FB..U+1F3FF arrive as D83C followed by DFFB..DFFF. The
                    // check runs only on a complete symbol and only when both halves fit, since
                    // current + 2 < length keeps the low half's index in range. For D83D DC4D D83C
                    // DFFD, after DC4D at index 1 it reads indices 2 and 3 (3 < 4), appends both,
                    // and the name becomes emoji_1f44d_1f3fd over 4 chars.
                    if (cs[current + 1] == '\uD83C' && cs[current + 2] in '\uDFFB'..'\uDFFF') {
                        sb.append(cs.subSequence(current + 1, current + 3))
                        emojiLength += 2
                        // Skips the modifier so that the next pass does not read its D83C as the
                        // start of a new run.
                        current += 2
                    }
                }
                // Taken after the modifier step and before any selector or joiner is consumed
                // below, so it points at the base symbol's last char or at its modifier.
                lastAffectedSymbol = current

                // include variation selectors and a zero width joiner
                for (i in 0..2) {
                    // Three look-ahead steps in fixed order: a variation selector
                    // (U+FE00..U+FE0F), then a zero width joiner, then another selector. Each step
                    // takes at most one char and advances current. Selectors are appended even
                    // with no run open, which is how the keycap case gets its FE0F. For 0x1F575
                    // 0xFE0F 0x200D 0x2640 0xFE0F, one pass takes FE0F and then the joiner, and
                    // the next pass reads 0x2640.
                    if (current + 1 < length) {
                        val nextCodePoint = cs[current + 1]
                        if (i == 1) {
                            // A joiner only extends a run that already holds chars. A joiner at
                            // the start of text or after plain text is left for the next pass,
                            // where no branch appends it.
                            if (nextCodePoint == '\u200D' && sb.isNotEmpty()) {
                                //zero width joiner
                                sb.append(nextCodePoint)
                                // Clearing matchedEmoji defers the lookup so that the symbol after
                                // the joiner is gathered into the same run. With several joiners,
                                // as in 0x1F468 0x200D 0x1F469 0x200D 0x1F467, this repeats until
                                // the last symbol completes, giving
                                // emoji_1f468_200d_1f469_200d_1f467. The second skin check is
                                // skipped in such a pass.
                                emojiLength++
                                current++
                                matchedEmoji = false
                            }
                        } else if (nextCodePoint in '\uFE00'..'\uFE0F') {
                            // The selector becomes part of both the span and the name. For
                            // example, 0x2764 followed by 0xFE0F is looked up as emoji_2764_fe0f,
                            // not emoji_2764.
                            sb.append(nextCodePoint)
                            emojiLength++
                            current++
                        }
                    }
                }

                // check and include skin modifiers
                if (matchedEmoji && current + 2 < length) {
                    // Catches a modifier that follows a selector, as in base, FE0F, modifier,
                    // which the first check could not see because FE0F sat in between. It is
                    // skipped when a joiner cleared matchedEmoji in this pass.
                    if (cs[current + 1] == '\uD83C' && cs[current + 2] in '\uDFFB'..'\uDFFF') {
                        sb.append(cs.subSequence(current + 1, current + 3))
                        emojiLength += 2
                        current += 2
                    }
                }

                // The run is complete, so its name is built and looked up. The state reset at the
                // end of this block runs whether or not a drawable was found, so a missed run is
                // not retried.
                if (matchedEmoji) {
                    // Copies sb into a String before sb is cleared below.
                    val emoji = sb.subSequence(0, sb.length).toString()
                    val sbName = StringBuilder()
                    sbName.append("emoji")
                    // Walks the run by code point, not by char. codePointAt joins a surrogate pair
                    // and charCount is 2 for it, so D83D DE00 yields the single part 1f600 rather
                    // than two parts.
                    var i = 0
                    val len = emoji.length
                    while (i < len) {
                        val codepoint = emoji.codePointAt(i)
                        val charCount = Character.charCount(codepoint)
                        sbName.append("_")
                        // Integer.toString with radix 16 gives lowercase hex without leading
                        // zeros, so © becomes emoji_a9 and the keycap example becomes
                        // emoji_31_fe0f_20e3. Drawable names must follow exactly this shape to be
                        // found.
                        sbName.append(Integer.toString(codepoint, 16))
                        i += charCount
                    }

                    val name = sbName.toString()
                    if (!TextUtils.isEmpty(name)) {
                        // getIdentifier returns 0 when the app package has no drawable with that
                        // name, so any sequence without a bundled image stays as text.
                        val resourcesId = App.context.resources.getIdentifier(name, "drawable", App.context.packageName)
                        if (resourcesId != 0) {
                            // The drawable is loaded through ContextCompat on App.context. The
                            // span receives it along with baseline alignment and the integer font
                            // metrics of the paint the caller passed in.
                            val d = ContextCompat.getDrawable(App.context, resourcesId)

                            // Covers [lastPosition, lastPosition + emojiLength). For "hi 😀" the
                            // run starts at 3 with length 2, so the span is 3..5.
                            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside
                            // the span. Existing spans on cs are not removed, so running this
                            // twice over the same text adds a second span per emoji.
                            cs.setSpan(EmojiSpan(d, DynamicDrawableSpan.ALIGN_BASELINE, paint.fontMetricsInt), lastPosition, lastPosition + emojiLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            emojis++
                        }
                    }

                    // Resets the run so that the next pass starts fresh; prevCodePoint stays as
                    // the branches left it.
                    sb.setLength(0)
                    lastPosition = -1
                    emojiLength = 0
                    matchedEmoji = false
                }

                // Below API 23 (Android 6.0), scanning stops after 50 spans and the rest of cs
                // stays plain text. emojis counts only spans actually set, not runs that had no
                // drawable.
                if (Build.VERSION.SDK_INT < 23 && emojis >= 50) {
                    break
                }
                // Moves past this pass's char; the skin and selector steps have already moved
                // current over anything they consumed.
                current++
            }
        } catch (e: Exception) {
        }
        // The same object that was passed in, now carrying the spans. The nullable return type
        // only reflects null input.
        return cs
    }

    /**
     * Builds the first category list in list order. Entries use three constructor shapes: one Int
     * code point, an Int with a Boolean, or an IntArray of code points with an optional Boolean.
     * The IntArray entries are sequences joined by 0x200D, some with 0xFE0F selectors. When such a
     * sequence appears in text, replaceEmoji gathers it as one run because each joiner defers the
     * lookup.
     */
    internal fun getPeople(): List<Emoji> {
        // Arrays.asList returns a fixed-size list, and each call builds a new one, of which
        // categories keeps the first. Example of a name derived from an entry here:
        // intArrayOf(0x1F469, 0x200D, 0x2764, 0xFE0F, 0x200D, 0x1F469) becomes
        // emoji_1f469_200d_2764_fe0f_200d_1f469. The BMP branch takes 0x2764, the selector step
        // takes its FE0F, and each joiner clears matchedEmoji.
        return Arrays.asList(
                Emoji(0x1F600),
                Emoji(0x1F603),
                Emoji(0x1F604),
                Emoji(0x1F601),
                Emoji(0x1F606),
                Emoji(0x1F605),
                Emoji(0x1F602),
                Emoji(0x1F923),
                Emoji(0x263A),
                Emoji(0x1F60A),
                Emoji(0x1F607),
                Emoji(0x1F642),
                Emoji(0x1F643),
                Emoji(0x1F609),
                Emoji(0x1F60C),
                Emoji(0x1F60D),
                Emoji(0x1F618),
                Emoji(0x1F617),
                Emoji(0x1F619),
                Emoji(0x1F61A),
                Emoji(0x1F60B),
                Emoji(0x1F61B),
                Emoji(0x1F61D),
                Emoji(0x1F61C),
                Emoji(0x1F92A),
                Emoji(0x1F928),
                Emoji(0x1F9D0),
                Emoji(0x1F913),
                Emoji(0x1F60E),
                Emoji(0x1F929),
                Emoji(0x1F60F),
                Emoji(0x1F612),
                Emoji(0x1F61E),
                Emoji(0x1F614),
                Emoji(0x1F61F),
                Emoji(0x1F615),
                Emoji(0x1F641),
                Emoji(0x2639),
                Emoji(0x1F623),
                Emoji(0x1F616),
                Emoji(0x1F62B),
                Emoji(0x1F629),
                Emoji(0x1F622),
                Emoji(0x1F62D),
                Emoji(0x1F624),
                Emoji(0x1F620),
                Emoji(0x1F621),
                Emoji(0x1F92C),
                Emoji(0x1F92F),
                Emoji(0x1F633),
                Emoji(0x1F631),
                Emoji(0x1F628),
                Emoji(0x1F630),
                Emoji(0x1F625),
                Emoji(0x1F613),
                Emoji(0x1F917),
                Emoji(0x1F914),
                Emoji(0x1F92D),
                Emoji(0x1F92B),
                Emoji(0x1F925),
                Emoji(0x1F636),
                Emoji(0x1F610),
                Emoji(0x1F611),
                Emoji(0x1F62C),
                Emoji(0x1F644),
                Emoji(0x1F62F),
                Emoji(0x1F626),
                Emoji(0x1F627),
                Emoji(0x1F62E),
                Emoji(0x1F632),
                Emoji(0x1F634),
                Emoji(0x1F924),
                Emoji(0x1F62A),
                Emoji(0x1F635),
                Emoji(0x1F910),
                Emoji(0x1F922),
                Emoji(0x1F92E),
                Emoji(0x1F927),
                Emoji(0x1F637),
                Emoji(0x1F912),
                Emoji(0x1F915),
                Emoji(0x1F911),
                Emoji(0x1F920),
                Emoji(0x1F608),
                Emoji(0x1F47F),
                Emoji(0x1F479),
                Emoji(0x1F47A),
                Emoji(0x1F921),
                Emoji(0x1F4A9),
                Emoji(0x1F47B),
                Emoji(0x1F480),
                Emoji(0x2620),
                Emoji(0x1F47D),
                Emoji(0x1F47E),
                Emoji(0x1F916),
                Emoji(0x1F383),
                Emoji(0x1F63A),
                Emoji(0x1F638),
                Emoji(0x1F639),
                Emoji(0x1F63B),
                Emoji(0x1F63C),
                Emoji(0x1F63D),
                Emoji(0x1F640),
                Emoji(0x1F63F),
                Emoji(0x1F63E),
                Emoji(0x1F932, true),
                Emoji(0x1F450, true),
                Emoji(0x1F64C, true),
                Emoji(0x1F44F, true),
                Emoji(0x1F91D),
                Emoji(0x1F44D, true),
                Emoji(0x1F44E, true),
                Emoji(0x1F44A, true),
                Emoji(0x270A, true),
                Emoji(0x1F91B, true),
                Emoji(0x1F91C, true),
                Emoji(0x1F91E, true),
                Emoji(0x270C, true),
                Emoji(0x1F91F, true),
                Emoji(0x1F918, true),
                Emoji(0x1F44C, true),
                Emoji(0x1F448, true),
                Emoji(0x1F449, true),
                Emoji(0x1F446, true),
                Emoji(0x1F447, true),
                Emoji(0x261D, true),
                Emoji(0x270B, true),
                Emoji(0x1F91A, true),
                Emoji(0x1F590, true),
                Emoji(0x1F596, true),
                Emoji(0x1F44B, true),
                Emoji(0x1F919, true),
                Emoji(0x1F4AA, true),
                Emoji(0x1F595, true),
                Emoji(0x270D, true),
                Emoji(0x1F64F, true),
                Emoji(0x1F48D),
                Emoji(0x1F484),
                Emoji(0x1F48B),
                Emoji(0x1F444),
                Emoji(0x1F445),
                Emoji(0x1F442, true),
                Emoji(0x1F443, true),
                Emoji(0x1F463),
                Emoji(0x1F441),
                Emoji(0x1F440),
                Emoji(0x1F9E0),
                Emoji(0x1F5E3),
                Emoji(0x1F464),
                Emoji(0x1F465),
                Emoji(0x1F476, true),
                Emoji(0x1F467, true),
                Emoji(0x1F9D2, true),
                Emoji(0x1F466, true),
                Emoji(0x1F469, true),
                Emoji(0x1F9D1, true),
                Emoji(0x1F468, true),
                Emoji(intArrayOf(0x1F471, 0x200D, 0x2640, 0xFE0F), true),
                Emoji(0x1F471, true),
                Emoji(0x1F9D4, true),
                Emoji(0x1F475, true),
                Emoji(0x1F9D3, true),
                Emoji(0x1F474, true),
                Emoji(0x1F472, true),
                Emoji(intArrayOf(0x1F473, 0x200D, 0x2640, 0xFE0F), true),
                Emoji(0x1F473, true),
                Emoji(0x1F9D5, true),
                Emoji(intArrayOf(0x1F46E, 0x200D, 0x2640, 0xFE0F), true),
                Emoji(0x1F46E, true),
                Emoji(intArrayOf(0x1F477, 0x200D, 0x2640, 0xFE0F)),
                Emoji(0x1F477, true),
                Emoji(intArrayOf(0x1F482, 0x200D, 0x2640, 0xFE0F), true),
                Emoji(0x1F482, true),
                Emoji(intArrayOf(0x1F575, 0xFE0F, 0x200D, 0x2640, 0xFE0F), true),
                Emoji(0x1F575, true),
                Emoji(intArrayOf(0x1F469, 0x200D, 0x2695, 0xFE0F), true),
                Emoji(intArrayOf(0x1F468, 0x200D, 0x2695, 0xFE0F), true),
                Emoji(intArrayOf(0x1F469, 0x200D, 0x1F33E), true),
                Emoji(intArrayOf(0x1F468, 0x200D, 0x1F33E), true),
                Emoji(intArrayOf(0x1F469, 0x200D, 0x1F373), true),
                Emoji(intArrayOf(0x1F468, 0x200D, 0x1F373), true),
                Emoji(intArrayOf(0x1F469, 0x200D, 0x1F393), true),
                Emoji(intArrayOf(0x1F468, 0x200D, 0x1F393), true),
                Emoji(intArrayOf(0x1F469, 0x200D, 0x1F3A4), true),
                Emoji(intArrayOf(0x1F468, 0x200D, 0x1F3A4), true),
                Emoji(intArrayOf(0x1F469, 0x200D, 0x1F3EB), true),
                Emoji(intArrayOf(0x1F468, 0x200D, 0x1F3EB), true),
                Emoji(intArrayOf(0x1F469, 0x200D, 0x1F3ED), true),
                Emoji(intArrayOf(0x1F468, 0x200D, 0x1F3ED), true),
                Emoji(intArrayOf(0x1F469, 0x200D, 0x1F4BB), true),
                Emoji(intArrayOf(0x1F468, 0x200D, 0x1F4BB), true),
                Emoji(intArrayOf(0x1F469, 0x200D, 0x1F4BC), true),
                Emoji(intArrayOf(0x1F468, 0x200D, 0x1F4BC), true),
                Emoji(intArrayOf(0x1F469, 0x200D, 0x1F527), true),
                Emoji(intArrayOf(0x1F468, 0x200D, 0x1F527), true),
                Emoji(intArrayOf(0x1F469, 0x200D, 0x1F52C), true),
                Emoji(intArrayOf(0x1F468, 0x200D, 0x1F52C), true),
                Emoji(intArrayOf(0x1F469, 0x200D, 0x1F3A8), true),
                Emoji(intArrayOf(0x1F468, 0x200D, 0x1F3A8), true),
                Emoji(intArrayOf(0x1F469, 0x200D, 0x1F692), true),
                Emoji(intArrayOf(0x1F468, 0x200D, 0x1F692), true),
                Emoji(intArrayOf(0x1F469, 0x200D, 0x2708, 0xFE0F), true),
                Emoji(intArrayOf(0x1F468, 0x200D, 0x2708, 0xFE0F), true),
                Emoji(intArrayOf(0x1F469, 0x200D, 0x1F680), true),
                Emoji(intArrayOf(0x1F468, 0x200D, 0x1F680), true),
                Emoji(intArrayOf(0x1F469, 0x200D, 0x2696, 0xFE0F), true),
                Emoji(intArrayOf(0x1F468, 0x200D, 0x2696, 0xFE0F), true),
                Emoji(0x1F470, true),
                Emoji(0x1F935, true),
                Emoji(0x1F478, true),
                Emoji(0x1F934, true),
                Emoji(0x1F936, true),
                Emoji(0x1F385, true),
                Emoji(intArrayOf(0x1F9D9, 0x200D, 0x2640, 0xFE0F), true),
                Emoji(intArrayOf(0x1F9D9, 0x200D, 0x2642, 0xFE0F), true),
                Emoji(intArrayOf(0x1F9DD, 0x200D, 0x2640, 0xFE0F), true),
                Emoji(intArrayOf(0x1F9DD, 0x200D, 0x2642, 0xFE0F), true),
                Emoji(intArrayOf(0x1F9DB, 0x200D, 0x2640, 0xFE0F), true),
                Emoji(intArrayOf(0x1F9DB, 0x200D, 0x2642, 0xFE0F), true),
                Emoji(intArrayOf(0x1F9DF, 0x200D, 0x2640, 0xFE0F), false),
                Emoji(intArrayOf(0x1F9DF, 0x200D, 0x2642, 0xFE0F), false),
                Emoji(intArrayOf(0x1F9DE, 0x200D, 0x2640, 0xFE0F), false),
                Emoji(intArrayOf(0x1F9DE, 0x200D, 0x2642, 0xFE0F), false),
                Emoji(intArrayOf(0x1F9DC, 0x200D, 0x2640, 0xFE0F), true),
                Emoji(intArrayOf(0x1F9DC, 0x200D, 0x2642, 0xFE0F), true),
                Emoji(intArrayOf(0x1F9DA, 0x200D, 0x2640, 0xFE0F), true),
                Emoji(intArrayOf(0x1F9DA, 0x200D, 0x2642, 0xFE0F), true),
                Emoji(0x1F47C, true),
                Emoji(0x1F930, true),
                Emoji(0x1F931, true),
                Emoji(intArrayOf(0x1F647, 0x200D, 0x2640, 0xFE0F), true),
                Emoji(intArrayOf(0x1F647, 0x200D, 0x2642, 0xFE0F), true),
                Emoji(intArrayOf(0x1F481, 0x200D, 0x2640, 0xFE0F), true),
                Emoji(intArrayOf(0x1F481, 0x200D, 0x2642, 0xFE0F), true),
                Emoji(intArrayOf(0x1F645, 0x200D, 0x2640, 0xFE0F), true),
                Emoji(intArrayOf(0x1F645, 0x200D, 0x2642, 0xFE0F), true),
                Emoji(intArrayOf(0x1F646, 0x200D, 0x2640, 0xFE0F), true),
                Emoji(intArrayOf(0x1F646, 0x200D, 0x2642, 0xFE0F), true),
                Emoji(intArrayOf(0x1F64B, 0x200D, 0x2640, 0xFE0F), true),
                Emoji(intArrayOf(0x1F64B, 0x200D, 0x2642, 0xFE0F), true),
                Emoji(intArrayOf(0x1F926, 0x200D, 0x2640, 0xFE0F), true),
                Emoji(intArrayOf(0x1F926, 0x200D, 0x2642, 0xFE0F), true),
                Emoji(intArrayOf(0x1F937, 0x200D, 0x2640, 0xFE0F), true),
                Emoji(intArrayOf(0x1F937, 0x200D, 0x2642, 0xFE0F), true),
                Emoji(intArrayOf(0x1F64E, 0x200D, 0x2640, 0xFE0F), true),
                Emoji(intArrayOf(0x1F64E, 0x200D, 0x2642, 0xFE0F), true),
                Emoji(intArrayOf(0x1F64D, 0x200D, 0x2640, 0xFE0F), true),
                Emoji(intArrayOf(0x1F64D, 0x200D, 0x2642, 0xFE0F), true),
                Emoji(intArrayOf(0x1F487, 0x200D, 0x2640, 0xFE0F), true),
                Emoji(intArrayOf(0x1F487, 0x200D, 0x2642, 0xFE0F), true),
                Emoji(intArrayOf(0x1F486, 0x200D, 0x2640, 0xFE0F), true),
                Emoji(intArrayOf(0x1F486, 0x200D, 0x2642, 0xFE0F), true),
                Emoji(intArrayOf(0x1F9D6, 0x200D, 0x2640, 0xFE0F), true),
                Emoji(intArrayOf(0x1F9D6, 0x200D, 0x2642, 0xFE0F), true),
                Emoji(0x1F485, true),
                Emoji(0x1F933, true),
                Emoji(0x1F483, true),
                Emoji(0x1F57A, true),
                Emoji(intArrayOf(0x1F46F, 0x200D, 0x2640, 0xFE0F), false),
                Emoji(intArrayOf(0x1F46F, 0x200D, 0x2642, 0xFE0F), false),
                Emoji(0x1F574, true),
                Emoji(intArrayOf(0x1F6B6, 0x200D, 0x2640, 0xFE0F), true),
                Emoji(intArrayOf(0x1F6B6, 0x200D, 0x2642, 0xFE0F), true),
                Emoji(intArrayOf(0x1F3C3, 0x200D, 0x2640, 0xFE0F), true),
                Emoji(intArrayOf(0x1F3C3, 0x200D, 0x2642, 0xFE0F), true),
                Emoji(0x1F46B),
                Emoji(0x1F46D),
                Emoji(0x1F46C),
                Emoji(0x1F491),
                Emoji(intArrayOf(0x1F469, 0x200D, 0x2764, 0xFE0F, 0x200D, 0x1F469)),
                Emoji(intArrayOf(0x1F468, 0x200D, 0x2764, 0xFE0F, 0x200D, 0x1F468)),
                Emoji(0x1F48F),
                Emoji(intArrayOf(0x1F469, 0x200D, 0x2764, 0xFE0F, 0x200D, 0x1F48B, 0x200D, 0x1F469)),
                Emoji(intArrayOf(0x1F468, 0x200D, 0x2764, 0xFE0F, 0x200D, 0x1F48B, 0x200D, 0x1F468)),
                Emoji(0x1F46A),
                Emoji(intArrayOf(0x1F468, 0x200D, 0x1F469, 0x200D, 0x1F467)),
                Emoji(intArrayOf(0x1F468, 0x200D, 0x1F469, 0x200D, 0x1F467, 0x200D, 0x1F466)),
                Emoji(intArrayOf(0x1F468, 0x200D, 0x1F469, 0x200D, 0x1F466, 0x200D, 0x1F466)),
                Emoji(intArrayOf(0x1F468, 0x200D, 0x1F469, 0x200D, 0x1F467, 0x200D, 0x1F467)),
                Emoji(intArrayOf(0x1F469, 0x200D, 0x1F469, 0x200D, 0x1F466)),
                Emoji(intArrayOf(0x1F469, 0x200D, 0x1F469, 0x200D, 0x1F467)),
                Emoji(intArrayOf(0x1F469, 0x200D, 0x1F469, 0x200D, 0x1F467, 0x200D, 0x1F466)),
                Emoji(intArrayOf(0x1F469, 0x200D, 0x1F469, 0x200D, 0x1F466, 0x200D, 0x1F466)),
                Emoji(intArrayOf(0x1F469, 0x200D, 0x1F469, 0x200D, 0x1F467, 0x200D, 0x1F467)),
                Emoji(intArrayOf(0x1F468, 0x200D, 0x1F468, 0x200D, 0x1F466)),
                Emoji(intArrayOf(0x1F468, 0x200D, 0x1F468, 0x200D, 0x1F467)),
                Emoji(intArrayOf(0x1F468, 0x200D, 0x1F468, 0x200D, 0x1F467, 0x200D, 0x1F466)),
                Emoji(intArrayOf(0x1F468, 0x200D, 0x1F468, 0x200D, 0x1F466, 0x200D, 0x1F466)),
                Emoji(intArrayOf(0x1F468, 0x200D, 0x1F468, 0x200D, 0x1F467, 0x200D, 0x1F467)),
                Emoji(intArrayOf(0x1F469, 0x200D, 0x1F466)),
                Emoji(intArrayOf(0x1F469, 0x200D, 0x1F467)),
                Emoji(intArrayOf(0x1F469, 0x200D, 0x1F467, 0x200D, 0x1F466)),
                Emoji(intArrayOf(0x1F469, 0x200D, 0x1F466, 0x200D, 0x1F466)),
                Emoji(intArrayOf(0x1F469, 0x200D, 0x1F467, 0x200D, 0x1F467)),
                Emoji(intArrayOf(0x1F468, 0x200D, 0x1F466)),
                Emoji(intArrayOf(0x1F468, 0x200D, 0x1F467)),
                Emoji(intArrayOf(0x1F468, 0x200D, 0x1F467, 0x200D, 0x1F466)),
                Emoji(intArrayOf(0x1F468, 0x200D, 0x1F466, 0x200D, 0x1F466)),
                Emoji(intArrayOf(0x1F468, 0x200D, 0x1F467, 0x200D, 0x1F467)),
                Emoji(0x1F9E5),
                Emoji(0x1F45A),
                Emoji(0x1F455),
                Emoji(0x1F456),
                Emoji(0x1F454),
                Emoji(0x1F457),
                Emoji(0x1F459),
                Emoji(0x1F458),
                Emoji(0x1F460),
                Emoji(0x1F461),
                Emoji(0x1F462),
                Emoji(0x1F45E),
                Emoji(0x1F45F),
                Emoji(0x1F9E6),
                Emoji(0x1F9E4),
                Emoji(0x1F9E3),
                Emoji(0x1F3A9),
                Emoji(0x1F9E2),
                Emoji(0x1F452),
                Emoji(0x1F393),
                Emoji(0x26D1),
                Emoji(0x1F451),
                Emoji(0x1F45D),
                Emoji(0x1F45B),
                Emoji(0x1F45C),
                Emoji(0x1F4BC),
                Emoji(0x1F392),
                Emoji(0x1F453),
                Emoji(0x1F576),
                Emoji(0x1F302)
        )
    }

    /**
     * Second category: single code point entries only, with no Boolean argument. Most lie above
     * U+FFFF behind the high surrogates D83C, D83D or D83E, which replaceEmoji's first branch
     * accepts. BMP entries such as 0x2618, 0x2B50, 0x2600 and 0x2744 fall in the U+203C..U+3299
     * range of its BMP branch.
     */
    internal fun getNature(): List<Emoji> {
        // The list is fixed size like the other builders' lists, so entries cannot be added to it
        // at runtime and the category changes only here.
        return Arrays.asList(
                Emoji(0x1F436),
                Emoji(0x1F431),
                Emoji(0x1F42D),
                Emoji(0x1F439),
                Emoji(0x1F430),
                Emoji(0x1F98A),
                Emoji(0x1F43B),
                Emoji(0x1F43C),
                Emoji(0x1F428),
                Emoji(0x1F42F),
                Emoji(0x1F981),
                Emoji(0x1F42E),
                Emoji(0x1F437),
                Emoji(0x1F43D),
                Emoji(0x1F438),
                Emoji(0x1F435),
                Emoji(0x1F648),
                Emoji(0x1F649),
                Emoji(0x1F64A),
                Emoji(0x1F412),
                Emoji(0x1F414),
                Emoji(0x1F427),
                Emoji(0x1F426),
                Emoji(0x1F424),
                Emoji(0x1F423),
                Emoji(0x1F425),
                Emoji(0x1F986),
                Emoji(0x1F985),
                Emoji(0x1F989),
                Emoji(0x1F987),
                Emoji(0x1F43A),
                Emoji(0x1F417),
                Emoji(0x1F434),
                Emoji(0x1F984),
                Emoji(0x1F41D),
                Emoji(0x1F41B),
                Emoji(0x1F98B),
                Emoji(0x1F40C),
                Emoji(0x1F41A),
                Emoji(0x1F41E),
                Emoji(0x1F41C),
                Emoji(0x1F997),
                Emoji(0x1F577),
                Emoji(0x1F982),
                Emoji(0x1F578),
                Emoji(0x1F422),
                Emoji(0x1F40D),
                Emoji(0x1F98E),
                Emoji(0x1F996),
                Emoji(0x1F995),
                Emoji(0x1F419),
                Emoji(0x1F991),
                Emoji(0x1F990),
                Emoji(0x1F980),
                Emoji(0x1F421),
                Emoji(0x1F420),
                Emoji(0x1F41F),
                Emoji(0x1F42C),
                Emoji(0x1F988),
                Emoji(0x1F433),
                Emoji(0x1F40B),
                Emoji(0x1F40A),
                Emoji(0x1F405),
                Emoji(0x1F406),
                Emoji(0x1F993),
                Emoji(0x1F98D),
                Emoji(0x1F418),
                Emoji(0x1F98F),
                Emoji(0x1F42A),
                Emoji(0x1F42B),
                Emoji(0x1F992),
                Emoji(0x1F403),
                Emoji(0x1F402),
                Emoji(0x1F404),
                Emoji(0x1F40E),
                Emoji(0x1F416),
                Emoji(0x1F40F),
                Emoji(0x1F411),
                Emoji(0x1F410),
                Emoji(0x1F98C),
                Emoji(0x1F415),
                Emoji(0x1F429),
                Emoji(0x1F408),
                Emoji(0x1F413),
                Emoji(0x1F983),
                Emoji(0x1F54A),
                Emoji(0x1F407),
                Emoji(0x1F401),
                Emoji(0x1F400),
                Emoji(0x1F43F),
                Emoji(0x1F994),
                Emoji(0x1F43E),
                Emoji(0x1F409),
                Emoji(0x1F432),
                Emoji(0x1F335),
                Emoji(0x1F384),
                Emoji(0x1F332),
                Emoji(0x1F333),
                Emoji(0x1F334),
                Emoji(0x1F331),
                Emoji(0x1F33F),
                Emoji(0x2618),
                Emoji(0x1F340),
                Emoji(0x1F38D),
                Emoji(0x1F38B),
                Emoji(0x1F343),
                Emoji(0x1F342),
                Emoji(0x1F341),
                Emoji(0x1F344),
                Emoji(0x1F33E),
                Emoji(0x1F490),
                Emoji(0x1F337),
                Emoji(0x1F339),
                Emoji(0x1F940),
                Emoji(0x1F33A),
                Emoji(0x1F338),
                Emoji(0x1F33C),
                Emoji(0x1F33B),
                Emoji(0x1F31E),
                Emoji(0x1F31D),
                Emoji(0x1F31B),
                Emoji(0x1F31C),
                Emoji(0x1F31A),
                Emoji(0x1F315),
                Emoji(0x1F316),
                Emoji(0x1F317),
                Emoji(0x1F318),
                Emoji(0x1F311),
                Emoji(0x1F312),
                Emoji(0x1F313),
                Emoji(0x1F314),
                Emoji(0x1F319),
                Emoji(0x1F30E),
                Emoji(0x1F30D),
                Emoji(0x1F30F),
                Emoji(0x1F4AB),
                Emoji(0x2B50),
                Emoji(0x1F31F),
                Emoji(0x2728),
                Emoji(0x26A1),
                Emoji(0x2604),
                Emoji(0x1F4A5),
                Emoji(0x1F525),
                Emoji(0x1F32A),
                Emoji(0x1F308),
                Emoji(0x2600),
                Emoji(0x1F324),
                Emoji(0x26C5),
                Emoji(0x1F325),
                Emoji(0x2601),
                Emoji(0x1F326),
                Emoji(0x1F327),
                Emoji(0x26C8),
                Emoji(0x1F329),
                Emoji(0x1F328),
                Emoji(0x2744),
                Emoji(0x2603),
                Emoji(0x26C4),
                Emoji(0x1F32C),
                Emoji(0x1F4A8),
                Emoji(0x1F4A7),
                Emoji(0x1F4A6),
                Emoji(0x2614),
                Emoji(0x2602),
                Emoji(0x1F30A),
                Emoji(0x1F32B)
        )
    }

    /**
     * Third category: single code points only, with no Boolean argument. 0x2615 is its one BMP
     * entry. The rest are surrogate pairs that replaceEmoji resolves to names such as emoji_1f34f.
     */
    internal fun getFood(): List<Emoji> {
        // Trailing selectors or modifiers typed after any of these are folded into the lookup name
        // by replaceEmoji, so the drawable needed is the exact longer name, not the one for the
        // bare code point.
        return Arrays.asList(
                Emoji(0x1F34F),
                Emoji(0x1F34E),
                Emoji(0x1F350),
                Emoji(0x1F34A),
                Emoji(0x1F34B),
                Emoji(0x1F34C),
                Emoji(0x1F349),
                Emoji(0x1F347),
                Emoji(0x1F353),
                Emoji(0x1F348),
                Emoji(0x1F352),
                Emoji(0x1F351),
                Emoji(0x1F34D),
                Emoji(0x1F965),
                Emoji(0x1F95D),
                Emoji(0x1F345),
                Emoji(0x1F346),
                Emoji(0x1F951),
                Emoji(0x1F966),
                Emoji(0x1F952),
                Emoji(0x1F336),
                Emoji(0x1F33D),
                Emoji(0x1F955),
                Emoji(0x1F954),
                Emoji(0x1F360),
                Emoji(0x1F950),
                Emoji(0x1F35E),
                Emoji(0x1F956),
                Emoji(0x1F968),
                Emoji(0x1F9C0),
                Emoji(0x1F95A),
                Emoji(0x1F373),
                Emoji(0x1F95E),
                Emoji(0x1F953),
                Emoji(0x1F969),
                Emoji(0x1F357),
                Emoji(0x1F356),
                Emoji(0x1F32D),
                Emoji(0x1F354),
                Emoji(0x1F35F),
                Emoji(0x1F355),
                Emoji(0x1F96A),
                Emoji(0x1F959),
                Emoji(0x1F32E),
                Emoji(0x1F32F),
                Emoji(0x1F957),
                Emoji(0x1F958),
                Emoji(0x1F96B),
                Emoji(0x1F35D),
                Emoji(0x1F35C),
                Emoji(0x1F372),
                Emoji(0x1F35B),
                Emoji(0x1F363),
                Emoji(0x1F371),
                Emoji(0x1F364),
                Emoji(0x1F359),
                Emoji(0x1F35A),
                Emoji(0x1F358),
                Emoji(0x1F365),
                Emoji(0x1F960),
                Emoji(0x1F362),
                Emoji(0x1F361),
                Emoji(0x1F367),
                Emoji(0x1F368),
                Emoji(0x1F366),
                Emoji(0x1F967),
                Emoji(0x1F370),
                Emoji(0x1F382),
                Emoji(0x1F36E),
                Emoji(0x1F36D),
                Emoji(0x1F36C),
                Emoji(0x1F36B),
                Emoji(0x1F37F),
                Emoji(0x1F369),
                Emoji(0x1F95F),
                Emoji(0x1F36A),
                Emoji(0x1F330),
                Emoji(0x1F95C),
                Emoji(0x1F36F),
                Emoji(0x1F95B),
                Emoji(0x1F37C),
                Emoji(0x2615),
                Emoji(0x1F375),
                Emoji(0x1F964),
                Emoji(0x1F376),
                Emoji(0x1F37A),
                Emoji(0x1F37B),
                Emoji(0x1F942),
                Emoji(0x1F377),
                Emoji(0x1F943),
                Emoji(0x1F378),
                Emoji(0x1F379),
                Emoji(0x1F37E),
                Emoji(0x1F944),
                Emoji(0x1F374),
                Emoji(0x1F37D),
                Emoji(0x1F963),
                Emoji(0x1F961),
                Emoji(0x1F962)
        )
    }

    /**
     * Fourth category: mixes single code points with gendered sequences of the form base, optional
     * 0xFE0F, 0x200D, 0x2640 or 0x2642, then 0xFE0F. Most sequences pass true as the second
     * argument, and the 0x1F93C pair passes false.
     */
    internal fun getSport(): List<Emoji> {
        // Trace for intArrayOf(0x26F9, 0xFE0F, 0x200D, 0x2640, 0xFE0F) in text. 0x26F9 opens a run
        // in the BMP branch. The look-ahead takes FE0F and then the joiner, clearing matchedEmoji.
        // The next pass takes 0x2640 in the joiner-sign branch, and the selector step takes its
        // FE0F. The result is emoji_26f9_fe0f_200d_2640_fe0f over 5 chars.
        return Arrays.asList(
                Emoji(0x26BD),
                Emoji(0x1F3C0),
                Emoji(0x1F3C8),
                Emoji(0x26BE),
                Emoji(0x1F3BE),
                Emoji(0x1F3D0),
                Emoji(0x1F3C9),
                Emoji(0x1F3B1),
                Emoji(0x1F3D3),
                Emoji(0x1F3F8),
                Emoji(0x1F945),
                Emoji(0x1F3D2),
                Emoji(0x1F3D1),
                Emoji(0x1F3CF),
                Emoji(0x26F3),
                Emoji(0x1F3F9),
                Emoji(0x1F3A3),
                Emoji(0x1F94A),
                Emoji(0x1F94B),
                Emoji(0x1F3BD),
                Emoji(0x26F8),
                Emoji(0x1F94C),
                Emoji(0x1F6F7),
                Emoji(0x1F3BF),
                Emoji(0x26F7),
                Emoji(0x1F3C2, true),
                Emoji(intArrayOf(0x1F3CB, 0xFE0F, 0x200D, 0x2640, 0xFE0F), true),
                Emoji(intArrayOf(0x1F3CB, 0xFE0F, 0x200D, 0x2642, 0xFE0F), true),
                Emoji(intArrayOf(0x1F93C, 0x200D, 0x2640, 0xFE0F), false),
                Emoji(intArrayOf(0x1F93C, 0x200D, 0x2642, 0xFE0F), false),
                Emoji(intArrayOf(0x1F938, 0x200D, 0x2640, 0xFE0F), true),
                Emoji(intArrayOf(0x1F938, 0x200D, 0x2642, 0xFE0F), true),
                Emoji(intArrayOf(0x26F9, 0xFE0F, 0x200D, 0x2640, 0xFE0F), true),
                Emoji(intArrayOf(0x26F9, 0xFE0F, 0x200D, 0x2642, 0xFE0F), true),
                Emoji(0x1F93A),
                Emoji(intArrayOf(0x1F93E, 0x200D, 0x2640, 0xFE0F), true),
                Emoji(intArrayOf(0x1F93E, 0x200D, 0x2642, 0xFE0F), true),
                Emoji(intArrayOf(0x1F3CC, 0xFE0F, 0x200D, 0x2640, 0xFE0F), true),
                Emoji(intArrayOf(0x1F3CC, 0xFE0F, 0x200D, 0x2642, 0xFE0F), true),
                Emoji(0x1F3C7, true),
                Emoji(intArrayOf(0x1F9D8, 0x200D, 0x2640, 0xFE0F), true),
                Emoji(intArrayOf(0x1F9D8, 0x200D, 0x2642, 0xFE0F), true),
                Emoji(intArrayOf(0x1F3C4, 0x200D, 0x2640, 0xFE0F), true),
                Emoji(intArrayOf(0x1F3C4, 0x200D, 0x2642, 0xFE0F), true),
                Emoji(intArrayOf(0x1F3CA, 0x200D, 0x2640, 0xFE0F), true),
                Emoji(intArrayOf(0x1F3CA, 0x200D, 0x2642, 0xFE0F), true),
                Emoji(intArrayOf(0x1F93D, 0x200D, 0x2640, 0xFE0F), true),
                Emoji(intArrayOf(0x1F93D, 0x200D, 0x2642, 0xFE0F), true),
                Emoji(intArrayOf(0x1F6A3, 0x200D, 0x2640, 0xFE0F), true),
                Emoji(intArrayOf(0x1F6A3, 0x200D, 0x2642, 0xFE0F), true),
                Emoji(intArrayOf(0x1F9D7, 0x200D, 0x2640, 0xFE0F), true),
                Emoji(intArrayOf(0x1F9D7, 0x200D, 0x2642, 0xFE0F), true),
                Emoji(intArrayOf(0x1F6B5, 0x200D, 0x2640, 0xFE0F), true),
                Emoji(intArrayOf(0x1F6B5, 0x200D, 0x2642, 0xFE0F), true),
                Emoji(intArrayOf(0x1F6B4, 0x200D, 0x2640, 0xFE0F), true),
                Emoji(intArrayOf(0x1F6B4, 0x200D, 0x2642, 0xFE0F), true),
                Emoji(0x1F3C6),
                Emoji(0x1F947),
                Emoji(0x1F948),
                Emoji(0x1F949),
                Emoji(0x1F3C5),
                Emoji(0x1F396),
                Emoji(0x1F3F5),
                Emoji(0x1F397),
                Emoji(0x1F3AB),
                Emoji(0x1F39F),
                Emoji(0x1F3AA),
                Emoji(intArrayOf(0x1F939, 0x200D, 0x2640, 0xFE0F), true),
                Emoji(intArrayOf(0x1F939, 0x200D, 0x2642, 0xFE0F), true),
                Emoji(0x1F3AD),
                Emoji(0x1F3A8),
                Emoji(0x1F3AC),
                Emoji(0x1F3A4),
                Emoji(0x1F3A7),
                Emoji(0x1F3BC),
                Emoji(0x1F3B9),
                Emoji(0x1F941),
                Emoji(0x1F3B7),
                Emoji(0x1F3BA),
                Emoji(0x1F3B8),
                Emoji(0x1F3BB),
                Emoji(0x1F3B2),
                Emoji(0x1F3AF),
                Emoji(0x1F3B3),
                Emoji(0x1F3AE),
                Emoji(0x1F3B0)
                )
    }

    /**
     * Fifth category: single code points only, with no Boolean argument. BMP entries such as
     * 0x2708, 0x2693 and 0x26F5 go through replaceEmoji's BMP branch, and the others through its
     * surrogate branches.
     */
    internal fun getCars(): List<Emoji> {
        // 0x1F5FA, 0x26F1 and 0x1F5FF here also appear in getElectronics, so the same emoji is
        // offered on two tabs.
        return Arrays.asList(
                Emoji(0x1F697),
                Emoji(0x1F695),
                Emoji(0x1F699),
                Emoji(0x1F68C),
                Emoji(0x1F68E),
                Emoji(0x1F3CE),
                Emoji(0x1F693),
                Emoji(0x1F691),
                Emoji(0x1F692),
                Emoji(0x1F690),
                Emoji(0x1F69A),
                Emoji(0x1F69B),
                Emoji(0x1F69C),
                Emoji(0x1F6F4),
                Emoji(0x1F6B2),
                Emoji(0x1F6F5),
                Emoji(0x1F3CD),
                Emoji(0x1F6A8),
                Emoji(0x1F694),
                Emoji(0x1F68D),
                Emoji(0x1F698),
                Emoji(0x1F696),
                Emoji(0x1F6A1),
                Emoji(0x1F6A0),
                Emoji(0x1F69F),
                Emoji(0x1F683),
                Emoji(0x1F68B),
                Emoji(0x1F69E),
                Emoji(0x1F69D),
                Emoji(0x1F684),
                Emoji(0x1F685),
                Emoji(0x1F688),
                Emoji(0x1F682),
                Emoji(0x1F686),
                Emoji(0x1F687),
                Emoji(0x1F68A),
                Emoji(0x1F689),
                Emoji(0x1F681),
                Emoji(0x1F6E9),
                Emoji(0x2708),
                Emoji(0x1F6EB),
                Emoji(0x1F6EC),
                Emoji(0x1F680),
                Emoji(0x1F6F0),
                Emoji(0x1F4BA),
                Emoji(0x1F6F6),
                Emoji(0x26F5),
                Emoji(0x1F6E5),
                Emoji(0x1F6A4),
                Emoji(0x1F6F3),
                Emoji(0x26F4),
                Emoji(0x1F6A2),
                Emoji(0x2693),
                Emoji(0x1F6A7),
                Emoji(0x26FD),
                Emoji(0x1F68F),
                Emoji(0x1F6A6),
                Emoji(0x1F6A5),
                Emoji(0x1F5FA),
                Emoji(0x1F5FF),
                Emoji(0x1F5FD),
                Emoji(0x26F2),
                Emoji(0x1F5FC),
                Emoji(0x1F3F0),
                Emoji(0x1F3EF),
                Emoji(0x1F3DF),
                Emoji(0x1F3A1),
                Emoji(0x1F3A2),
                Emoji(0x1F3A0),
                Emoji(0x26F1),
                Emoji(0x1F3D6),
                Emoji(0x1F3DD),
                Emoji(0x26F0),
                Emoji(0x1F3D4),
                Emoji(0x1F5FB),
                Emoji(0x1F30B),
                Emoji(0x1F3DC),
                Emoji(0x1F3D5),
                Emoji(0x26FA),
                Emoji(0x1F6E4),
                Emoji(0x1F6E3),
                Emoji(0x1F3D7),
                Emoji(0x1F3ED),
                Emoji(0x1F3E0),
                Emoji(0x1F3E1),
                Emoji(0x1F3D8),
                Emoji(0x1F3DA),
                Emoji(0x1F3E2),
                Emoji(0x1F3EC),
                Emoji(0x1F3E3),
                Emoji(0x1F3E4),
                Emoji(0x1F3E5),
                Emoji(0x1F3E6),
                Emoji(0x1F3E8),
                Emoji(0x1F3EA),
                Emoji(0x1F3EB),
                Emoji(0x1F3E9),
                Emoji(0x1F492),
                Emoji(0x1F3DB),
                Emoji(0x26EA),
                Emoji(0x1F54C),
                Emoji(0x1F54D),
                Emoji(0x1F54B),
                Emoji(0x26E9),
                Emoji(0x1F5FE),
                Emoji(0x1F391),
                Emoji(0x1F3DE),
                Emoji(0x1F305),
                Emoji(0x1F304),
                Emoji(0x1F320),
                Emoji(0x1F387),
                Emoji(0x1F386),
                Emoji(0x1F307),
                Emoji(0x1F306),
                Emoji(0x1F3D9),
                Emoji(0x1F303),
                Emoji(0x1F30C),
                Emoji(0x1F309),
                Emoji(0x1F301)
        )
    }

    /**
     * Sixth category: single code points only. It shares 0x1F5FA, 0x26F1 and 0x1F5FF with getCars,
     * and 0x1F6A9, 0x1F3F3 and 0x1F3F4 with getFlags. Picking either copy passes an Emoji built
     * from the same argument to addRecentEmoji.
     */
    internal fun getElectronics(): List<Emoji> {
        // BMP entries here, such as 0x231A, 0x2328 and 0x23F0, are matched by replaceEmoji's BMP
        // branch because they lie between U+203C and U+3299.
        return Arrays.asList(
                Emoji(0x231A),
                Emoji(0x1F4F1),
                Emoji(0x1F4F2),
                Emoji(0x1F4BB),
                Emoji(0x2328),
                Emoji(0x1F5A5),
                Emoji(0x1F5A8),
                Emoji(0x1F5B1),
                Emoji(0x1F5B2),
                Emoji(0x1F579),
                Emoji(0x1F5DC),
                Emoji(0x1F4BD),
                Emoji(0x1F4BE),
                Emoji(0x1F4BF),
                Emoji(0x1F4C0),
                Emoji(0x1F4FC),
                Emoji(0x1F4F7),
                Emoji(0x1F4F8),
                Emoji(0x1F4F9),
                Emoji(0x1F3A5),
                Emoji(0x1F4FD),
                Emoji(0x1F39E),
                Emoji(0x1F4DE),
                Emoji(0x260E),
                Emoji(0x1F4DF),
                Emoji(0x1F4E0),
                Emoji(0x1F4FA),
                Emoji(0x1F4FB),
                Emoji(0x1F399),
                Emoji(0x1F39A),
                Emoji(0x1F39B),
                Emoji(0x23F1),
                Emoji(0x23F2),
                Emoji(0x23F0),
                Emoji(0x1F570),
                Emoji(0x23F3),
                Emoji(0x231B),
                Emoji(0x1F4E1),
                Emoji(0x1F50B),
                Emoji(0x1F50C),
                Emoji(0x1F4A1),
                Emoji(0x1F526),
                Emoji(0x1F56F),
                Emoji(0x1F5D1),
                Emoji(0x1F6E2),
                Emoji(0x1F4B8),
                Emoji(0x1F4B5),
                Emoji(0x1F4B4),
                Emoji(0x1F4B7),
                Emoji(0x1F4B6),
                Emoji(0x1F4B0),
                Emoji(0x1F4B3),
                Emoji(0x1F48E),
                Emoji(0x2696),
                Emoji(0x1F527),
                Emoji(0x1F528),
                Emoji(0x2692),
                Emoji(0x1F6E0),
                Emoji(0x26CF),
                Emoji(0x1F529),
                Emoji(0x2699),
                Emoji(0x26D3),
                Emoji(0x1F52B),
                Emoji(0x1F4A3),
                Emoji(0x1F52A),
                Emoji(0x1F5E1),
                Emoji(0x2694),
                Emoji(0x1F6E1),
                Emoji(0x1F6AC),
                Emoji(0x26B0),
                Emoji(0x26B1),
                Emoji(0x1F3FA),
                Emoji(0x1F52E),
                Emoji(0x1F4FF),
                Emoji(0x1F488),
                Emoji(0x2697),
                Emoji(0x1F52C),
                Emoji(0x1F52D),
                Emoji(0x1F573),
                Emoji(0x1F48A),
                Emoji(0x1F489),
                Emoji(0x1F321),
                Emoji(0x1F3F7),
                Emoji(0x1F516),
                Emoji(0x1F6BD),
                Emoji(0x1F6BF),
                Emoji(0x1F6C1),
                Emoji(0x1F511),
                Emoji(0x1F5DD),
                Emoji(0x1F6CB),
                Emoji(0x1F6CC),
                Emoji(0x1F6CF),
                Emoji(0x1F6AA),
                Emoji(0x1F6CE),
                Emoji(0x1F5BC),
                Emoji(0x1F5FA),
                Emoji(0x26F1),
                Emoji(0x1F5FF),
                Emoji(0x1F6CD),
                Emoji(0x1F388),
                Emoji(0x1F38F),
                Emoji(0x1F380),
                Emoji(0x1F381),
                Emoji(0x1F38A),
                Emoji(0x1F389),
                Emoji(0x1F38E),
                Emoji(0x1F390),
                Emoji(0x1F38C),
                Emoji(0x1F3EE),
                Emoji(0x2709),
                Emoji(0x1F4E9),
                Emoji(0x1F4E8),
                Emoji(0x1F4E7),
                Emoji(0x1F48C),
                Emoji(0x1F4EE),
                Emoji(0x1F4EA),
                Emoji(0x1F4EB),
                Emoji(0x1F4EC),
                Emoji(0x1F4ED),
                Emoji(0x1F4E6),
                Emoji(0x1F4EF),
                Emoji(0x1F4E5),
                Emoji(0x1F4E4),
                Emoji(0x1F4DC),
                Emoji(0x1F4C3),
                Emoji(0x1F4D1),
                Emoji(0x1F4CA),
                Emoji(0x1F4C8),
                Emoji(0x1F4C9),
                Emoji(0x1F4C4),
                Emoji(0x1F4C5),
                Emoji(0x1F4C6),
                Emoji(0x1F5D3),
                Emoji(0x1F4C7),
                Emoji(0x1F5C3),
                Emoji(0x1F5F3),
                Emoji(0x1F5C4),
                Emoji(0x1F4CB),
                Emoji(0x1F5D2),
                Emoji(0x1F4C1),
                Emoji(0x1F4C2),
                Emoji(0x1F5C2),
                Emoji(0x1F5DE),
                Emoji(0x1F4F0),
                Emoji(0x1F4D3),
                Emoji(0x1F4D5),
                Emoji(0x1F4D7),
                Emoji(0x1F4D8),
                Emoji(0x1F4D9),
                Emoji(0x1F4D4),
                Emoji(0x1F4D2),
                Emoji(0x1F4DA),
                Emoji(0x1F4D6),
                Emoji(0x1F517),
                Emoji(0x1F4CE),
                Emoji(0x1F587),
                Emoji(0x2702),
                Emoji(0x1F4D0),
                Emoji(0x1F4CF),
                Emoji(0x1F4CC),
                Emoji(0x1F4CD),
                Emoji(0x1F6A9),
                Emoji(0x1F3F3),
                Emoji(0x1F3F4),
                Emoji(0x1F510),
                Emoji(0x1F512),
                Emoji(0x1F513),
                Emoji(0x1F50F),
                Emoji(0x1F58A),
                Emoji(0x1F58B),
                Emoji(0x2712),
                Emoji(0x1F4DD),
                Emoji(0x270F),
                Emoji(0x1F58D),
                Emoji(0x1F58C),
                Emoji(0x1F50D),
                Emoji(0x1F50E)
        )
    }

    /**
     * Seventh category. Besides single code points it holds twelve keycap sequences: 0x0030 to
     * 0x0039, 0x0023 and 0x002A, each followed by 0xFE0F and 0x20E3. These bases are exactly the
     * ones the keycap branch of replaceEmoji accepts: digits, '#' and '*'.
     */
    internal fun getSymbols(): List<Emoji> {
        // 0x00A9 and 0x00AE are matched individually in replaceEmoji's BMP branch, and 0x3299 sits
        // at the top of its range. intArrayOf(0x1F441, 0xFE0F, 0x200D, 0x1F5E8, 0xFE0F) traces to
        // emoji_1f441_fe0f_200d_1f5e8_fe0f: the first selector and the joiner are taken in one
        // pass, and the trailing selector in the last pass.
        return Arrays.asList(
                Emoji(0x2764),
                Emoji(0x1F49B),
                Emoji(0x1F49A),
                Emoji(0x1F499),
                Emoji(0x1F49C),
                Emoji(0x1F494),
                Emoji(0x2763),
                Emoji(0x1F495),
                Emoji(0x1F49E),
                Emoji(0x1F493),
                Emoji(0x1F497),
                Emoji(0x1F496),
                Emoji(0x1F498),
                Emoji(0x1F49D),
                Emoji(0x1F49F),
                Emoji(0x262E),
                Emoji(0x271D),
                Emoji(0x262A),
                Emoji(0x1F549),
                Emoji(0x2638),
                Emoji(0x2721),
                Emoji(0x1F52F),
                Emoji(0x1F54E),
                Emoji(0x262F),
                Emoji(0x2626),
                Emoji(0x1F6D0),
                Emoji(0x26CE),
                Emoji(0x2648),
                Emoji(0x2649),
                Emoji(0x264A),
                Emoji(0x264B),
                Emoji(0x264C),
                Emoji(0x264D),
                Emoji(0x264E),
                Emoji(0x264F),
                Emoji(0x2650),
                Emoji(0x2651),
                Emoji(0x2652),
                Emoji(0x2653),
                Emoji(0x1F194),
                Emoji(0x269B),
                Emoji(0x1F233),
                Emoji(0x1F239),
                Emoji(0x2622),
                Emoji(0x2623),
                Emoji(0x1F4F4),
                Emoji(0x1F4F3),
                Emoji(0x1F236),
                Emoji(0x1F21A),
                Emoji(0x1F238),
                Emoji(0x1F23A),
                Emoji(0x1F237),
                Emoji(0x2734),
                Emoji(0x1F19A),
                Emoji(0x1F251),
                Emoji(0x1F4AE),
                Emoji(0x1F250),
                Emoji(0x3299),
                Emoji(0x3297),
                Emoji(0x1F234),
                Emoji(0x1F235),
                Emoji(0x1F232),
                Emoji(0x1F170),
                Emoji(0x1F171),
                Emoji(0x1F18E),
                Emoji(0x1F191),
                Emoji(0x1F17E),
                Emoji(0x1F198),
                Emoji(0x26D4),
                Emoji(0x1F4DB),
                Emoji(0x1F6AB),
                Emoji(0x274C),
                Emoji(0x2B55),
                Emoji(0x1F4A2),
                Emoji(0x2668),
                Emoji(0x1F6B7),
                Emoji(0x1F6AF),
                Emoji(0x1F6B3),
                Emoji(0x1F6B1),
                Emoji(0x1F51E),
                Emoji(0x1F4F5),
                Emoji(0x2757),
                Emoji(0x2755),
                Emoji(0x2753),
                Emoji(0x2754),
                Emoji(0x203C),
                Emoji(0x2049),
                Emoji(0x1F4AF),
                Emoji(0x1F505),
                Emoji(0x1F506),
                Emoji(0x1F531),
                Emoji(0x269C),
                Emoji(0x303D),
                Emoji(0x26A0),
                Emoji(0x1F6B8),
                Emoji(0x1F530),
                Emoji(0x267B),
                Emoji(0x1F22F),
                Emoji(0x1F4B9),
                Emoji(0x2747),
                Emoji(0x2733),
                Emoji(0x274E),
                Emoji(0x2705),
                Emoji(0x1F4A0),
                Emoji(0x1F300),
                Emoji(0x27BF),
                Emoji(0x1F310),
                Emoji(0x24C2),
                Emoji(0x1F3E7),
                Emoji(0x1F202),
                Emoji(0x1F6C2),
                Emoji(0x1F6C3),
                Emoji(0x1F6C4),
                Emoji(0x1F6C5),
                Emoji(0x267F),
                Emoji(0x1F6AD),
                Emoji(0x1F6BE),
                Emoji(0x1F17F),
                Emoji(0x1F6B0),
                Emoji(0x1F6B9),
                Emoji(0x1F6BA),
                Emoji(0x1F6BC),
                Emoji(0x1F6BB),
                Emoji(0x1F6AE),
                Emoji(0x1F3A6),
                Emoji(0x1F4F6),
                Emoji(0x1F201),
                Emoji(0x1F196),
                Emoji(0x1F197),
                Emoji(0x1F199),
                Emoji(0x1F192),
                Emoji(0x1F195),
                Emoji(0x1F193),
                Emoji(intArrayOf(0x0030, 0xFE0F, 0x20E3)),
                Emoji(intArrayOf(0x0031, 0xFE0F, 0x20E3)),
                Emoji(intArrayOf(0x0032, 0xFE0F, 0x20E3)),
                Emoji(intArrayOf(0x0033, 0xFE0F, 0x20E3)),
                Emoji(intArrayOf(0x0034, 0xFE0F, 0x20E3)),
                Emoji(intArrayOf(0x0035, 0xFE0F, 0x20E3)),
                Emoji(intArrayOf(0x0036, 0xFE0F, 0x20E3)),
                Emoji(intArrayOf(0x0037, 0xFE0F, 0x20E3)),
                Emoji(intArrayOf(0x0038, 0xFE0F, 0x20E3)),
                Emoji(intArrayOf(0x0039, 0xFE0F, 0x20E3)),
                Emoji(0x1F51F),
                Emoji(0x1F522),
                Emoji(0x25B6),
                Emoji(0x23F8),
                Emoji(0x23EF),
                Emoji(0x23F9),
                Emoji(0x23FA),
                Emoji(0x23ED),
                Emoji(0x23EE),
                Emoji(0x23E9),
                Emoji(0x23EA),
                Emoji(0x1F500),
                Emoji(0x1F501),
                Emoji(0x1F502),
                Emoji(0x25C0),
                Emoji(0x1F53C),
                Emoji(0x1F53D),
                Emoji(0x23EB),
                Emoji(0x23EC),
                Emoji(0x27A1),
                Emoji(0x2B05),
                Emoji(0x2B06),
                Emoji(0x2B07),
                Emoji(0x2197),
                Emoji(0x2198),
                Emoji(0x2199),
                Emoji(0x2196),
                Emoji(0x2195),
                Emoji(0x2194),
                Emoji(0x1F504),
                Emoji(0x21AA),
                Emoji(0x21A9),
                Emoji(0x2934),
                Emoji(0x2935),
                Emoji(intArrayOf(0x0023, 0xFE0F, 0x20E3)),
                Emoji(intArrayOf(0x002A, 0xFE0F, 0x20E3)),
                Emoji(0x2139),
                Emoji(0x1F524),
                Emoji(0x1F521),
                Emoji(0x1F520),
                Emoji(0x1F523),
                Emoji(0x1F3B5),
                Emoji(0x1F3B6),
                Emoji(0x3030),
                Emoji(0x27B0),
                Emoji(0x2714),
                Emoji(0x1F503),
                Emoji(0x2795),
                Emoji(0x2796),
                Emoji(0x2797),
                Emoji(0x2716),
                Emoji(0x1F4B2),
                Emoji(0x1F4B1),
                Emoji(0x00A9),
                Emoji(0x00AE),
                Emoji(0x2122),
                Emoji(0x1F51A),
                Emoji(0x1F519),
                Emoji(0x1F51B),
                Emoji(0x1F51D),
                Emoji(0x1F51C),
                Emoji(0x2611),
                Emoji(0x1F518),
                Emoji(0x26AA),
                Emoji(0x26AB),
                Emoji(0x1F534),
                Emoji(0x1F535),
                Emoji(0x1F538),
                Emoji(0x1F539),
                Emoji(0x1F536),
                Emoji(0x1F537),
                Emoji(0x1F53A),
                Emoji(0x25AA),
                Emoji(0x25AB),
                Emoji(0x2B1B),
                Emoji(0x2B1C),
                Emoji(0x1F53B),
                Emoji(0x25FC),
                Emoji(0x25FB),
                Emoji(0x25FE),
                Emoji(0x25FD),
                Emoji(0x1F532),
                Emoji(0x1F533),
                Emoji(0x1F508),
                Emoji(0x1F509),
                Emoji(0x1F50A),
                Emoji(0x1F507),
                Emoji(0x1F4E2),
                Emoji(0x1F4E3),
                Emoji(0x1F514),
                Emoji(0x1F515),
                Emoji(0x1F0CF),
                Emoji(0x1F004),
                Emoji(0x2660),
                Emoji(0x2663),
                Emoji(0x2665),
                Emoji(0x2666),
                Emoji(0x1F3B4),
                Emoji(intArrayOf(0x1F441, 0xFE0F, 0x200D, 0x1F5E8, 0xFE0F)),
                Emoji(0x1F4AD),
                Emoji(0x1F5EF),
                Emoji(0x1F4AC),
                Emoji(0x1F550),
                Emoji(0x1F551),
                Emoji(0x1F552),
                Emoji(0x1F553),
                Emoji(0x1F554),
                Emoji(0x1F555),
                Emoji(0x1F556),
                Emoji(0x1F557),
                Emoji(0x1F558),
                Emoji(0x1F559),
                Emoji(0x1F55A),
                Emoji(0x1F55B),
                Emoji(0x1F55C),
                Emoji(0x1F55D),
                Emoji(0x1F55E),
                Emoji(0x1F55F),
                Emoji(0x1F560),
                Emoji(0x1F561),
                Emoji(0x1F562),
                Emoji(0x1F563),
                Emoji(0x1F564),
                Emoji(0x1F565),
                Emoji(0x1F566),
                Emoji(0x1F567)
        )
    }

    /**
     * Last category: four single code points, one joiner sequence (0x1F3F3, 0xFE0F, 0x200D,
     * 0x1F308), then regional indicator pairs, each made of two code points from 0x1F1E6 to
     * 0x1F1FF. replaceEmoji renders a pair only as a whole: the packed prevCodePoint check keeps
     * the first indicator's low half from completing the run, so a lone indicator followed by
     * plain text is dropped.
     */
    internal fun getFlags(): List<Emoji> {
        // Trace for intArrayOf(0x1F1E6, 0x1F1EB), written in text as D83C DDE6 D83C DDEB. The
        // first three chars go through the first branch as prevCodePoint grows to 48 bits, DDEB
        // completes the run, and the lookup name is emoji_1f1e6_1f1eb.
        return Arrays.asList(
                Emoji(0x1F3F3),
                Emoji(0x1F3F4),
                Emoji(0x1F3C1),
                Emoji(0x1F6A9),
                Emoji(intArrayOf(0x1F3F3, 0xFE0F, 0x200D, 0x1F308)),
                Emoji(intArrayOf(0x1F1E6, 0x1F1EB)),
                Emoji(intArrayOf(0x1F1E6, 0x1F1FD)),
                Emoji(intArrayOf(0x1F1E6, 0x1F1F1)),
                Emoji(intArrayOf(0x1F1E9, 0x1F1FF)),
                Emoji(intArrayOf(0x1F1E6, 0x1F1F8)),
                Emoji(intArrayOf(0x1F1E6, 0x1F1E9)),
                Emoji(intArrayOf(0x1F1E6, 0x1F1F4)),
                Emoji(intArrayOf(0x1F1E6, 0x1F1EE)),
                Emoji(intArrayOf(0x1F1E6, 0x1F1F6)),
                Emoji(intArrayOf(0x1F1E6, 0x1F1EC)),
                Emoji(intArrayOf(0x1F1E6, 0x1F1F7)),
                Emoji(intArrayOf(0x1F1E6, 0x1F1F2)),
                Emoji(intArrayOf(0x1F1E6, 0x1F1FC)),
                Emoji(intArrayOf(0x1F1E6, 0x1F1FA)),
                Emoji(intArrayOf(0x1F1E6, 0x1F1F9)),
                Emoji(intArrayOf(0x1F1E6, 0x1F1FF)),
                Emoji(intArrayOf(0x1F1E7, 0x1F1F8)),
                Emoji(intArrayOf(0x1F1E7, 0x1F1ED)),
                Emoji(intArrayOf(0x1F1E7, 0x1F1E9)),
                Emoji(intArrayOf(0x1F1E7, 0x1F1E7)),
                Emoji(intArrayOf(0x1F1E7, 0x1F1FE)),
                Emoji(intArrayOf(0x1F1E7, 0x1F1EA)),
                Emoji(intArrayOf(0x1F1E7, 0x1F1FF)),
                Emoji(intArrayOf(0x1F1E7, 0x1F1EF)),
                Emoji(intArrayOf(0x1F1E7, 0x1F1F2)),
                Emoji(intArrayOf(0x1F1E7, 0x1F1F9)),
                Emoji(intArrayOf(0x1F1E7, 0x1F1F4)),
                Emoji(intArrayOf(0x1F1E7, 0x1F1F6)),
                Emoji(intArrayOf(0x1F1E7, 0x1F1E6)),
                Emoji(intArrayOf(0x1F1E7, 0x1F1FC)),
                Emoji(intArrayOf(0x1F1E7, 0x1F1F7)),
                Emoji(intArrayOf(0x1F1E9, 0x1F1EC)),
                Emoji(intArrayOf(0x1F1EC, 0x1F1F8)),
                Emoji(intArrayOf(0x1F1E7, 0x1F1F3)),
                Emoji(intArrayOf(0x1F1E7, 0x1F1EC)),
                Emoji(intArrayOf(0x1F1E7, 0x1F1EB)),
                Emoji(intArrayOf(0x1F1E7, 0x1F1EE)),
                Emoji(intArrayOf(0x1F1E8, 0x1F1FB)),
                Emoji(intArrayOf(0x1F1F0, 0x1F1ED)),
                Emoji(intArrayOf(0x1F1E8, 0x1F1F2)),
                Emoji(intArrayOf(0x1F1E8, 0x1F1E6)),
                Emoji(intArrayOf(0x1F1EE, 0x1F1E8)),
                Emoji(intArrayOf(0x1F1F0, 0x1F1FE)),
                Emoji(intArrayOf(0x1F1E8, 0x1F1EB)),
                Emoji(intArrayOf(0x1F1F7, 0x1F1F4)),
                Emoji(intArrayOf(0x1F1E8, 0x1F1F1)),
                Emoji(intArrayOf(0x1F1E8, 0x1F1F3)),
                Emoji(intArrayOf(0x1F1E8, 0x1F1FD)),
                Emoji(intArrayOf(0x1F1E8, 0x1F1E8)),
                Emoji(intArrayOf(0x1F1E8, 0x1F1F4)),
                Emoji(intArrayOf(0x1F1F0, 0x1F1F2)),
                Emoji(intArrayOf(0x1F1E8, 0x1F1EC)),
                Emoji(intArrayOf(0x1F1E8, 0x1F1E9)),
                Emoji(intArrayOf(0x1F1E8, 0x1F1F0)),
                Emoji(intArrayOf(0x1F1E8, 0x1F1F7)),
                Emoji(intArrayOf(0x1F1ED, 0x1F1F7)),
                Emoji(intArrayOf(0x1F1E8, 0x1F1FA)),
                Emoji(intArrayOf(0x1F1E8, 0x1F1FC)),
                Emoji(intArrayOf(0x1F1E8, 0x1F1FE)),
                Emoji(intArrayOf(0x1F1E8, 0x1F1FF)),
                Emoji(intArrayOf(0x1F1E9, 0x1F1F0)),
                Emoji(intArrayOf(0x1F1E9, 0x1F1EF)),
                Emoji(intArrayOf(0x1F1E9, 0x1F1F2)),
                Emoji(intArrayOf(0x1F1E9, 0x1F1F4)),
                Emoji(intArrayOf(0x1F1EA, 0x1F1E8)),
                Emoji(intArrayOf(0x1F1EA, 0x1F1EC)),
                Emoji(intArrayOf(0x1F1F8, 0x1F1FB)),
                Emoji(intArrayOf(0x1F1EC, 0x1F1F6)),
                Emoji(intArrayOf(0x1F1EA, 0x1F1F7)),
                Emoji(intArrayOf(0x1F1EA, 0x1F1EA)),
                Emoji(intArrayOf(0x1F1EA, 0x1F1F9)),
                Emoji(intArrayOf(0x1F1EA, 0x1F1FA)),
                Emoji(intArrayOf(0x1F1EB, 0x1F1F0)),
                Emoji(intArrayOf(0x1F1EB, 0x1F1F4)),
                Emoji(intArrayOf(0x1F1EB, 0x1F1EF)),
                Emoji(intArrayOf(0x1F1EB, 0x1F1EE)),
                Emoji(intArrayOf(0x1F1EB, 0x1F1F7)),
                Emoji(intArrayOf(0x1F1EC, 0x1F1EB)),
                Emoji(intArrayOf(0x1F1F5, 0x1F1EB)),
                Emoji(intArrayOf(0x1F1F9, 0x1F1EB)),
                Emoji(intArrayOf(0x1F1EC, 0x1F1E6)),
                Emoji(intArrayOf(0x1F1EC, 0x1F1F2)),
                Emoji(intArrayOf(0x1F1EC, 0x1F1EA)),
                Emoji(intArrayOf(0x1F1E9, 0x1F1EA)),
                Emoji(intArrayOf(0x1F1EC, 0x1F1ED)),
                Emoji(intArrayOf(0x1F1EC, 0x1F1EE)),
                Emoji(intArrayOf(0x1F1EC, 0x1F1F7)),
                Emoji(intArrayOf(0x1F1EC, 0x1F1F1)),
                Emoji(intArrayOf(0x1F1EC, 0x1F1E9)),
                Emoji(intArrayOf(0x1F1EC, 0x1F1F5)),
                Emoji(intArrayOf(0x1F1EC, 0x1F1FA)),
                Emoji(intArrayOf(0x1F1EC, 0x1F1F9)),
                Emoji(intArrayOf(0x1F1EC, 0x1F1EC)),
                Emoji(intArrayOf(0x1F1EC, 0x1F1F3)),
                Emoji(intArrayOf(0x1F1EC, 0x1F1FC)),
                Emoji(intArrayOf(0x1F1EC, 0x1F1FE)),
                Emoji(intArrayOf(0x1F1ED, 0x1F1F9)),
                Emoji(intArrayOf(0x1F1ED, 0x1F1F3)),
                Emoji(intArrayOf(0x1F1ED, 0x1F1F0)),
                Emoji(intArrayOf(0x1F1ED, 0x1F1FA)),
                Emoji(intArrayOf(0x1F1EE, 0x1F1F8)),
                Emoji(intArrayOf(0x1F1EE, 0x1F1F3)),
                Emoji(intArrayOf(0x1F1EE, 0x1F1E9)),
                Emoji(intArrayOf(0x1F1EE, 0x1F1F7)),
                Emoji(intArrayOf(0x1F1EE, 0x1F1F6)),
                Emoji(intArrayOf(0x1F1EE, 0x1F1EA)),
                Emoji(intArrayOf(0x1F1EE, 0x1F1F2)),
                Emoji(intArrayOf(0x1F1EE, 0x1F1F1)),
                Emoji(intArrayOf(0x1F1EE, 0x1F1F9)),
                Emoji(intArrayOf(0x1F1E8, 0x1F1EE)),
                Emoji(intArrayOf(0x1F1EF, 0x1F1F2)),
                Emoji(intArrayOf(0x1F1EF, 0x1F1F5)),
                Emoji(intArrayOf(0x1F1EF, 0x1F1EA)),
                Emoji(intArrayOf(0x1F1EF, 0x1F1F4)),
                Emoji(intArrayOf(0x1F1F0, 0x1F1FF)),
                Emoji(intArrayOf(0x1F1F0, 0x1F1EA)),
                Emoji(intArrayOf(0x1F1F0, 0x1F1EE)),
                Emoji(intArrayOf(0x1F1FD, 0x1F1F0)),
                Emoji(intArrayOf(0x1F1F0, 0x1F1FC)),
                Emoji(intArrayOf(0x1F1F0, 0x1F1EC)),
                Emoji(intArrayOf(0x1F1F1, 0x1F1E6)),
                Emoji(intArrayOf(0x1F1F1, 0x1F1FB)),
                Emoji(intArrayOf(0x1F1F1, 0x1F1E7)),
                Emoji(intArrayOf(0x1F1F1, 0x1F1F8)),
                Emoji(intArrayOf(0x1F1F1, 0x1F1F7)),
                Emoji(intArrayOf(0x1F1F1, 0x1F1FE)),
                Emoji(intArrayOf(0x1F1F1, 0x1F1EE)),
                Emoji(intArrayOf(0x1F1F1, 0x1F1F9)),
                Emoji(intArrayOf(0x1F1F1, 0x1F1FA)),
                Emoji(intArrayOf(0x1F1F2, 0x1F1F4)),
                Emoji(intArrayOf(0x1F1F2, 0x1F1F0)),
                Emoji(intArrayOf(0x1F1F2, 0x1F1EC)),
                Emoji(intArrayOf(0x1F1F2, 0x1F1FC)),
                Emoji(intArrayOf(0x1F1F2, 0x1F1FE)),
                Emoji(intArrayOf(0x1F1F2, 0x1F1FB)),
                Emoji(intArrayOf(0x1F1F2, 0x1F1F1)),
                Emoji(intArrayOf(0x1F1F2, 0x1F1F9)),
                Emoji(intArrayOf(0x1F1F2, 0x1F1ED)),
                Emoji(intArrayOf(0x1F1F2, 0x1F1F6)),
                Emoji(intArrayOf(0x1F1F2, 0x1F1F7)),
                Emoji(intArrayOf(0x1F1F2, 0x1F1FA)),
                Emoji(intArrayOf(0x1F1FE, 0x1F1F9)),
                Emoji(intArrayOf(0x1F1F2, 0x1F1FD)),
                Emoji(intArrayOf(0x1F1EB, 0x1F1F2)),
                Emoji(intArrayOf(0x1F1F2, 0x1F1E9)),
                Emoji(intArrayOf(0x1F1F2, 0x1F1E8)),
                Emoji(intArrayOf(0x1F1F2, 0x1F1F3)),
                Emoji(intArrayOf(0x1F1F2, 0x1F1EA)),
                Emoji(intArrayOf(0x1F1F2, 0x1F1F8)),
                Emoji(intArrayOf(0x1F1F2, 0x1F1E6)),
                Emoji(intArrayOf(0x1F1F2, 0x1F1FF)),
                Emoji(intArrayOf(0x1F1F2, 0x1F1F2)),
                Emoji(intArrayOf(0x1F1F3, 0x1F1E6)),
                Emoji(intArrayOf(0x1F1F3, 0x1F1F7)),
                Emoji(intArrayOf(0x1F1F3, 0x1F1F5)),
                Emoji(intArrayOf(0x1F1F3, 0x1F1F1)),
                Emoji(intArrayOf(0x1F1F3, 0x1F1E8)),
                Emoji(intArrayOf(0x1F1F3, 0x1F1FF)),
                Emoji(intArrayOf(0x1F1F3, 0x1F1EE)),
                Emoji(intArrayOf(0x1F1F3, 0x1F1EA)),
                Emoji(intArrayOf(0x1F1F3, 0x1F1EC)),
                Emoji(intArrayOf(0x1F1F3, 0x1F1FA)),
                Emoji(intArrayOf(0x1F1F3, 0x1F1EB)),
                Emoji(intArrayOf(0x1F1F2, 0x1F1F5)),
                Emoji(intArrayOf(0x1F1F0, 0x1F1F5)),
                Emoji(intArrayOf(0x1F1F3, 0x1F1F4)),
                Emoji(intArrayOf(0x1F1F4, 0x1F1F2)),
                Emoji(intArrayOf(0x1F1F5, 0x1F1F0)),
                Emoji(intArrayOf(0x1F1F5, 0x1F1FC)),
                Emoji(intArrayOf(0x1F1F5, 0x1F1F8)),
                Emoji(intArrayOf(0x1F1F5, 0x1F1E6)),
                Emoji(intArrayOf(0x1F1F5, 0x1F1EC)),
                Emoji(intArrayOf(0x1F1F5, 0x1F1FE)),
                Emoji(intArrayOf(0x1F1F5, 0x1F1EA)),
                Emoji(intArrayOf(0x1F1F5, 0x1F1ED)),
                Emoji(intArrayOf(0x1F1F5, 0x1F1F3)),
                Emoji(intArrayOf(0x1F1F5, 0x1F1F1)),
                Emoji(intArrayOf(0x1F1F5, 0x1F1F9)),
                Emoji(intArrayOf(0x1F1F5, 0x1F1F7)),
                Emoji(intArrayOf(0x1F1F6, 0x1F1E6)),
                Emoji(intArrayOf(0x1F1F7, 0x1F1EA)),
                Emoji(intArrayOf(0x1F1F7, 0x1F1F4)),
                Emoji(intArrayOf(0x1F1F7, 0x1F1FA)),
                Emoji(intArrayOf(0x1F1F7, 0x1F1FC)),
                Emoji(intArrayOf(0x1F1E7, 0x1F1F1)),
                Emoji(intArrayOf(0x1F1F8, 0x1F1ED)),
                Emoji(intArrayOf(0x1F1F0, 0x1F1F3)),
                Emoji(intArrayOf(0x1F1F1, 0x1F1E8)),
                Emoji(intArrayOf(0x1F1F5, 0x1F1F2)),
                Emoji(intArrayOf(0x1F1FB, 0x1F1E8)),
                Emoji(intArrayOf(0x1F1FC, 0x1F1F8)),
                Emoji(intArrayOf(0x1F1F8, 0x1F1F2)),
                Emoji(intArrayOf(0x1F1F8, 0x1F1F9)),
                Emoji(intArrayOf(0x1F1F8, 0x1F1E6)),
                Emoji(intArrayOf(0x1F1F8, 0x1F1F3)),
                Emoji(intArrayOf(0x1F1F7, 0x1F1F8)),
                Emoji(intArrayOf(0x1F1F8, 0x1F1E8)),
                Emoji(intArrayOf(0x1F1F8, 0x1F1F1)),
                Emoji(intArrayOf(0x1F1F8, 0x1F1EC)),
                Emoji(intArrayOf(0x1F1F8, 0x1F1FD)),
                Emoji(intArrayOf(0x1F1F8, 0x1F1F0)),
                Emoji(intArrayOf(0x1F1F8, 0x1F1EE)),
                Emoji(intArrayOf(0x1F1F8, 0x1F1E7)),
                Emoji(intArrayOf(0x1F1F8, 0x1F1F4)),
                Emoji(intArrayOf(0x1F1FF, 0x1F1E6)),
                Emoji(intArrayOf(0x1F1EC, 0x1F1F8)),
                Emoji(intArrayOf(0x1F1F0, 0x1F1F7)),
                Emoji(intArrayOf(0x1F1F8, 0x1F1F8)),
                Emoji(intArrayOf(0x1F1EA, 0x1F1F8)),
                Emoji(intArrayOf(0x1F1F1, 0x1F1F0)),
                Emoji(intArrayOf(0x1F1F8, 0x1F1E9)),
                Emoji(intArrayOf(0x1F1F8, 0x1F1F7)),
                Emoji(intArrayOf(0x1F1F8, 0x1F1FF)),
                Emoji(intArrayOf(0x1F1F8, 0x1F1EA)),
                Emoji(intArrayOf(0x1F1E8, 0x1F1ED)),
                Emoji(intArrayOf(0x1F1F8, 0x1F1FE)),
                Emoji(intArrayOf(0x1F1F9, 0x1F1FC)),
                Emoji(intArrayOf(0x1F1F9, 0x1F1EF)),
                Emoji(intArrayOf(0x1F1F9, 0x1F1FF)),
                Emoji(intArrayOf(0x1F1F9, 0x1F1ED)),
                Emoji(intArrayOf(0x1F1F9, 0x1F1F1)),
                Emoji(intArrayOf(0x1F1F9, 0x1F1EC)),
                Emoji(intArrayOf(0x1F1F9, 0x1F1F0)),
                Emoji(intArrayOf(0x1F1F9, 0x1F1F4)),
                Emoji(intArrayOf(0x1F1F9, 0x1F1F9)),
                Emoji(intArrayOf(0x1F1F9, 0x1F1F3)),
                Emoji(intArrayOf(0x1F1F9, 0x1F1F7)),
                Emoji(intArrayOf(0x1F1F9, 0x1F1F2)),
                Emoji(intArrayOf(0x1F1F9, 0x1F1E8)),
                Emoji(intArrayOf(0x1F1F9, 0x1F1FB)),
                Emoji(intArrayOf(0x1F1FA, 0x1F1EC)),
                Emoji(intArrayOf(0x1F1FA, 0x1F1E6)),
                Emoji(intArrayOf(0x1F1E6, 0x1F1EA)),
                Emoji(intArrayOf(0x1F1EC, 0x1F1E7)),
                Emoji(intArrayOf(0x1F1FA, 0x1F1F8)),
                Emoji(intArrayOf(0x1F1FB, 0x1F1EE)),
                Emoji(intArrayOf(0x1F1FA, 0x1F1FE)),
                Emoji(intArrayOf(0x1F1FA, 0x1F1FF)),
                Emoji(intArrayOf(0x1F1FB, 0x1F1FA)),
                Emoji(intArrayOf(0x1F1FB, 0x1F1E6)),
                Emoji(intArrayOf(0x1F1FB, 0x1F1EA)),
                Emoji(intArrayOf(0x1F1FB, 0x1F1F3)),
                Emoji(intArrayOf(0x1F1FC, 0x1F1EB)),
                Emoji(intArrayOf(0x1F1EA, 0x1F1ED)),
                Emoji(intArrayOf(0x1F1FE, 0x1F1EA)),
                Emoji(intArrayOf(0x1F1FF, 0x1F1F2)),
                Emoji(intArrayOf(0x1F1FF, 0x1F1FC)),
                Emoji(intArrayOf(0x1F1FD, 0x1F1EA))
        )
    }

    /**
     * Starting recents, used only when Preferences.recentEmojiList is null; an empty stored string
     * gives an empty list instead. It holds 34 entries, below MAX_RECENTS, so the first six new
     * picks grow the list to 40 before addRecentEmoji starts trimming.
     */
    internal fun getDefaultRecent(): MutableList<Emoji> {
        // Copied into an ArrayList because Arrays.asList is fixed size while addRecentEmoji
        // inserts at 0 and removes. Two entries, 0x1F44D and 0x1F44C, pass true like their
        // counterparts in getPeople.
        return ArrayList(Arrays.asList(Emoji(0x1F602),
                Emoji(0x1F618),
                Emoji(0x2764),
                Emoji(0x1F60D),
                Emoji(0x1F60A),
                Emoji(0x1F601),
                Emoji(0x1F44D, true),
                Emoji(0x263A),
                Emoji(0x1F614),
                Emoji(0x1F604),
                Emoji(0x1F62D),
                Emoji(0x1F48B),
                Emoji(0x1F612),
                Emoji(0x1F633),
                Emoji(0x1F61C),
                Emoji(0x1F648),
                Emoji(0x1F609),
                Emoji(0x1F603),
                Emoji(0x1F622),
                Emoji(0x1F61D),
                Emoji(0x1F631),
                Emoji(0x1F621),
                Emoji(0x1F60F),
                Emoji(0x1F61E),
                Emoji(0x1F605),
                Emoji(0x1F61A),
                Emoji(0x1F64A),
                Emoji(0x1F60C),
                Emoji(0x1F600),
                Emoji(0x1F60B),
                Emoji(0x1F606),
                Emoji(0x1F44C, true),
                Emoji(0x1F610),
                Emoji(0x1F615))
        )
    }
}
