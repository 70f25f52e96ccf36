/*
 * Describes one entry on an explore or search screen, either a recommendation or newness category
 * or a chat search filter, and derives everything needed to show it from its variant. Each variant
 * carries only a counter, and the emoji, title resource and filter keys are chosen by matching on
 * the concrete type. Callers pass a TextPaint to getEmoji so the emoji can be drawn as an image
 * sized to the text.
 */
package im.grouvi.app.entity

import android.text.SpannableString
import android.text.TextPaint

import im.grouvi.app.R
import im.grouvi.app.ui.emoji.EmojiManager

/**
 * Because the class is sealed, the `when` blocks in getEmoji and getTitle have no else branch, so
 * any new subclass must be added to both before the code compiles.
 */
sealed class ExploreItem {

    /**
     * Each variant carries its own count, and nothing in this class reads it.
     */
    abstract val counter: Int


    /**
     * Maps the variant to a fixed emoji string and returns whatever EmojiManager.replaceEmoji
     * produces for it.
     */
    fun getEmoji(textPaint: TextPaint): CharSequence? {

        // Get emoji
        val emoji = when (this) {
            is RecommendedUsers -> "\uD83D\uDE0E"
            is RecommendedGroups -> "\uD83C\uDFC6"
            is NewUsers -> "\uD83D\uDC76\uD83C\uDFFB"
            is NewGroups -> "\u2728"
            is PopularGroups -> "⭐"
            is ContactFilter -> "\uD83D\uDC64"
            is GroupFilter -> "\uD83D\uDC65"
            is LinkFilter -> "\uD83D\uDD17"
            is ImageFilter -> "\uD83D\uDCF7"
            is VideoFilter -> "\uD83C\uDFA5"
            is PostsFilter -> "\uD83D\uDCF0"
            is AllFilter -> "\uD83D\uDCAC"
            is MostLikedFilter -> "\uD83D\uDC4D"
        }

        // Replace emoji by image
        return getEmojiSpannable(emoji, textPaint)
    }


    /**
     * Returns a string resource id. RecommendedUsers(3) and RecommendedGroups(3) both resolve to
     * main_groups_search_recommended, so only their emoji tells them apart.
     */
    fun getTitle(): Int {
        return when (this) {
            is RecommendedUsers, is RecommendedGroups -> R.string.main_groups_search_recommended
            is NewUsers, is NewGroups -> R.string.main_groups_search_new
            is PopularGroups -> R.string.main_groups_search_popular
            is ContactFilter -> R.string.chat_search_filters_contacts
            is GroupFilter -> R.string.chat_search_filters_groups
            is LinkFilter -> R.string.chat_search_filters_links
            is ImageFilter -> R.string.chat_search_filters_images
            is VideoFilter -> R.string.chat_search_filters_videos
            is PostsFilter -> R.string.chat_search_filters_posts
            is AllFilter -> R.string.chat_search_header_all
            is MostLikedFilter -> R.string.chat_search_filters_most_liked
        }
    }


    /**
     * PostsFilter maps to "article", not "posts". The else branch gives an empty list to the
     * explore categories, AllFilter, MostLikedFilter and any future subclass.
     */
    fun getFilters(): List<String> {
        return when (this) {
            is ContactFilter -> listOf("contact")
            is GroupFilter -> listOf("group")
            is LinkFilter -> listOf("link")
            is ImageFilter -> listOf("image")
            is VideoFilter -> listOf("video")
            is PostsFilter -> listOf("article")
            else -> listOf()
        }
    }


    /**
     * The emoji is wrapped in a SpannableString because EmojiManager.replaceEmoji is called with a
     * SpannableString.
     */
    private fun getEmojiSpannable(emoji: String, textPaint: TextPaint): CharSequence? {
        return EmojiManager.replaceEmoji(SpannableString(emoji), textPaint)
    }


    /**
     * Each is a data class, so equality uses the type and the counter: RecommendedUsers(1) equals
     * RecommendedUsers(1) but not NewUsers(1).
     */
    data class RecommendedUsers(override val counter: Int) : ExploreItem()
    data class RecommendedGroups(override val counter: Int) : ExploreItem()
    data class NewUsers(override val counter: Int) : ExploreItem()
    data class NewGroups(override val counter: Int) : ExploreItem()
    data class PopularGroups(override val counter: Int) : ExploreItem()
    data class ContactFilter(override val counter: Int) : ExploreItem()
    data class GroupFilter(override val counter: Int) : ExploreItem()
    data class LinkFilter(override val counter: Int) : ExploreItem()
    data class ImageFilter(override val counter: Int) : ExploreItem()
    data class VideoFilter(override val counter: Int) : ExploreItem()
    data class PostsFilter(override val counter: Int) : ExploreItem()
    data class AllFilter(override val counter: Int) : ExploreItem()
    data class MostLikedFilter(override val counter: Int) : ExploreItem()
}
