package im.grouvi.app.entity

/**
 * An entry of the post reading-settings menu (PostBottomContextMenuFragment).
 */
abstract class OptionMenuItem(val action: Action)
