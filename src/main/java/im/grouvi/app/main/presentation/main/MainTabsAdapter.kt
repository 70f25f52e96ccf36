/*
 * Supplies the five fragments shown in the main pager and flags only the fragment at the current
 * position as active. instantiateItem and destroyItem keep registeredFragments matched to the
 * fragments the pager currently holds. Assigning currentItem walks that map and sets active on
 * each BaseTabFragment.
 */
package im.grouvi.app.main.presentation.main

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.util.SparseArray
import android.view.ViewGroup

import im.grouvi.app.main.presentation.categories.CategoriesFragment
import im.grouvi.app.main.presentation.playlist.PlaylistsFragment
import im.grouvi.app.main.presentation.posts.PostsFragmentV2
import im.grouvi.app.main.presentation.settings.SettingsFragmentV2
import im.grouvi.app.main.presentation.trending.TrendingFragment
import im.grouvi.app.ui.fragments.BaseTabFragment
import im.grouvi.app.viewmodels.MainViewModel

import java.util.ConcurrentModificationException

class MainTabsAdapter(val viewModel: MainViewModel, fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {
    /**
     * Keyed by pager position and holding only fragments that are currently instantiated.
     */
    private val registeredFragments = SparseArray<Fragment>()
    private val tabsCount = 5
    var currentItem = 0
        set(value) {
            // For example, with fragments registered at 1, 2 and 3, assigning 2 sets active to
            // true on position 2 and to false on 1 and 3. The size check throws if the map changes
            // while the loop is running.
            field = value
            var i = 0
            val size =  registeredFragments.size()
            while (i < size)
            {
                if(size != registeredFragments.size())
                    throw ConcurrentModificationException()

                val key = registeredFragments.keyAt(i)
                val fragment = registeredFragments.valueAt(i)
                if(fragment is BaseTabFragment)
                {
                    fragment.active = key == value
                }
                i++
            }
        }
    private val positionShift = if(viewModel.postsVisible) 1 else 0

    override fun getCount() = tabsCount

    /**
     * Positions outside 0..4 fall back to the settings fragment.
     */
    override fun getItem(position: Int): Fragment = when(position)
    {
        0 -> PostsFragmentV2.newInstance(position)
        1 -> TrendingFragment()
        2 -> PlaylistsFragment()
        3 -> CategoriesFragment()
        4 -> SettingsFragmentV2()
        else ->
            SettingsFragmentV2()
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as Fragment
        // put replaces any earlier fragment stored for the same position.
        registeredFragments.put(position, fragment)
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        (registeredFragments.get(position) as? BaseTabFragment)?.active = false
        registeredFragments.remove(position)
        super.destroyItem(container, position, `object`)
    }
}
