/*
 * Immutable list row; subtitle and thumbnail URL may be null.
 */
package im.grouvi.app.modules.list

data class ListItem(
        val id: Int,
        val title: String,
        val subtitle: String?,
        val thumbUrl: String?
)
