/*
 * Wraps the categories list returned by the categories endpoint.
 */
package im.grouvi.app.main.data.categories

import im.grouvi.app.entity.PostCategory

data class CategoriesResponse(
    val categories: List<PostCategory>
)
