/*
 * Pairs an optional Int title with an optional click callback for a bottom button.
 */
package im.grouvi.app.viewmodels

data class BottomButtonData(
    val title: Int? = null,
    val onClick: (() -> Unit)? = null
)
