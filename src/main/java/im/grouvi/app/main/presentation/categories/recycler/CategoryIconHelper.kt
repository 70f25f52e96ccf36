/*
 * Maps a fixed set of post category ids to drawable resource ids so category rows can show an
 * icon. Lookup uses only the category's id, and ids missing from the table give 0 instead of a
 * resource.
 */
package im.grouvi.app.main.presentation.categories.recycler

import im.grouvi.app.R
import im.grouvi.app.entity.PostCategory

object CategoryIconHelper {
    private val categoryIcons: HashMap<Int, Int>

    init {
        // Filled once in the object's initializer; the only other use is the read in
        // getCategoryIcon, so the table never changes.
        categoryIcons = hashMapOf(
                68 to R.drawable.ic_category_windows,
                46 to R.drawable.ic_category_mac,
                22 to R.drawable.ic_category_linux,
                8 to R.drawable.ic_category_android,
                1 to R.drawable.ic_category_ios,
                17 to R.drawable.ic_category_internet,
                4 to R.drawable.ic_category_security,
                56 to R.drawable.ic_category_programming,
                10 to R.drawable.ic_category_tech_news,
                9 to R.drawable.ic_category_entertainment,
                43 to R.drawable.ic_category_productivity,
                28 to R.drawable.ic_category_creative,
                260 to R.drawable.ic_category_gaming,
                5 to R.drawable.ic_category_social,

                48 to R.drawable.ic_category_tech_explained,
                36 to R.drawable.ic_category_buying_guides,
                98 to R.drawable.ic_category_smart_home,
                58 to R.drawable.ic_category_diy,
                72 to R.drawable.ic_category_product_reviews
        )
    }

    fun getCategoryIcon(postCategory: PostCategory): Int {
        // An id with no entry returns 0. For example, id 3 gives 0, while id 8 gives its mapped
        // drawable.
        return categoryIcons.get(postCategory.id)?.let { it } ?: 0
    }
}
