package im.grouvi.app.entity

/**
 * The main screen's tabs, in the order of the bottom navigation and the pager.
 */
enum class AppTabItem(val tabPosition: Int) {
    POSTS(0),
    TRENDING(1),
    VIDEOS(2),
    CATEGORIES(3),
    SETTINGS(4)
}
