/*
 * Pairs a menu action with the handler run when it is tapped.
 */
package im.grouvi.app.entity

class ActionMenuItem(val action: Action, val onClick: () -> Unit)
