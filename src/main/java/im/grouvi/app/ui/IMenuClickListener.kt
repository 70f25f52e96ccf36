/*
 * Callback for a single menu-click event that takes no arguments.
 */
package im.grouvi.app.ui

interface IMenuClickListener {
    fun onMenuClick()
}
