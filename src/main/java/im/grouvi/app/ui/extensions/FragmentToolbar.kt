/*
 * Collects toolbar settings in a Builder and applies them in one pass to a fragment's inflated
 * view. Every resource field uses 0 for "not set", and applyTo skips each part whose field is 0,
 * so a fragment states only what it needs. Menu click listeners are matched to item ids by list
 * position, so the two lists given to withMenuItems must be in the same order.
 */
package im.grouvi.app.ui.extensions

import android.support.annotation.DrawableRes
import android.support.annotation.IdRes
import android.support.annotation.MenuRes
import android.support.annotation.StringRes
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View
import android.widget.TextView

/**
 * How a tab fragment's own toolbar is set up: which view it is, its title, navigation button and
 * menu. Built with [Builder] and applied to the fragment's view by [applyTo].
 */
class FragmentToolbar private constructor(
        @IdRes val resId: Int,
        @IdRes val titleId: Int,
        @StringRes val title: Int,
        @DrawableRes val navigationIcon: Int,
        val onNavigationClick: (() -> Unit)?,
        @MenuRes val menuId: Int,
        val menuItems: List<Int>,
        val menuClicks: List<MenuItem.OnMenuItemClickListener>) {

    fun applyTo(rootView: View) {
        // If the view holds no toolbar with resId, nothing at all is applied.
        val toolbar = rootView.findViewById<Toolbar>(resId) ?: return
        if (title != 0) {
            // When a separate title TextView is named and found, it takes the text instead of the
            // toolbar's own title.
            val titleView = if (titleId != 0) rootView.findViewById<TextView>(titleId) else null
            if (titleView != null) titleView.setText(title) else toolbar.setTitle(title)
        }
        if (navigationIcon != 0) {
            toolbar.setNavigationIcon(navigationIcon)
            toolbar.setNavigationOnClickListener { onNavigationClick?.invoke() }
        }
        if (menuId != 0) {
            // Clearing first keeps repeated applyTo calls from stacking duplicate menu items.
            toolbar.menu.clear()
            toolbar.inflateMenu(menuId)
            // Ids and listeners are paired by index. For example, ids [a, b] with clicks [x] give
            // a the listener x and b a null listener. Ids that are not in the inflated menu are
            // skipped.
            menuItems.forEachIndexed { i, id ->
                toolbar.menu.findItem(id)?.setOnMenuItemClickListener(menuClicks.getOrNull(i))
            }
        }
    }

    class Builder {
        private var resId = 0
        private var titleId = 0
        private var title = 0
        private var navigationIcon = 0
        private var onNavigationClick: (() -> Unit)? = null
        private var menuId = 0
        private var menuItems: List<Int> = listOf()
        private var menuClicks: List<MenuItem.OnMenuItemClickListener> = listOf()

        /**
         * Each setter returns the same Builder, so calls chain up to build().
         */
        fun withId(@IdRes id: Int) = apply { resId = id }

        fun withTitleId(@IdRes id: Int) = apply { titleId = id }

        fun withTitle(@StringRes title: Int) = apply { this.title = title }

        fun withNavigationButton(@DrawableRes icon: Int, onClick: () -> Unit) = apply {
            navigationIcon = icon
            onNavigationClick = onClick
        }

        fun withMenu(@MenuRes menu: Int) = apply { menuId = menu }

        fun withMenuItems(ids: List<Int>, clicks: List<MenuItem.OnMenuItemClickListener>) = apply {
            menuItems = ids
            menuClicks = clicks
        }

        fun build() = FragmentToolbar(resId, titleId, title, navigationIcon, onNavigationClick, menuId, menuItems, menuClicks)
    }
}
