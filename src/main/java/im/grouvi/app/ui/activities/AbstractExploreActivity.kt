/*
 * Base screen for exploring content, with a search field in the toolbar. Two lists share the
 * screen: a search-results list shown while the query is non-blank and an explore list shown
 * otherwise, and syncUI switches between them. Subclasses own the query property, and every real
 * text change is assigned to it, so any reaction to a new query belongs in the subclass's setter.
 * The search field opens expanded, and collapsing it closes the activity.
 */
package im.grouvi.app.ui.activities

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import im.grouvi.app.App
import im.grouvi.app.R

abstract class AbstractExploreActivity : SocketStateActivity() {

    abstract var query: String

    protected lateinit var searchRecyclerView: RecyclerView
    protected lateinit var exploreRecyclerView: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_explore)

        searchRecyclerView = findViewById(com.gardevia.makeuseof.R.id.posts_recyclerview)
        searchRecyclerView.layoutManager = LinearLayoutManager(this)

        exploreRecyclerView = findViewById(R.id.explore_items)
        exploreRecyclerView.layoutManager = LinearLayoutManager(this)

        hideKeyboardOnTouch(findViewById(R.id.content_wrapper))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.explore, menu)
        configureSearchMenu(menu, R.string.search)
        return true
    }

    private fun configureSearchMenu(menu: Menu, menuTitle: Int) {
        val item = menu.findItem(R.id.search)
        val searchView = item.actionView as SearchView
        searchView.queryHint = App.s(menuTitle)
        // Int.MAX_VALUE lets the expanded search view fill the whole toolbar width instead of
        // stopping at its default limit.
        searchView.maxWidth = Int.MAX_VALUE
        // Stops the keyboard from switching to the full-screen extract editor in landscape.
        searchView.imeOptions = searchView.imeOptions or EditorInfo.IME_FLAG_NO_EXTRACT_UI

        // Expanding at once means the screen opens with the search field ready for typing.
        item.expandActionView()

        if (query.isNotBlank()) {
            item.expandActionView()
            searchView.setQuery(query, false)
            // When a query already exists as the menu is built, the search list is shown right
            // away.
            syncUI()
        }

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning false leaves the submit to the SearchView's default handling.
            override fun onQueryTextSubmit(newQuery: String?): Boolean = false
            override fun onQueryTextChange(newQuery: String?): Boolean {
                newQuery?.let {
                    // Equal text is ignored, so the subclass setter only sees actual changes.
                    if (it == query) return@let
                    query = it
                }
                return true
            }
        })
        item.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionCollapse(menuItem: MenuItem?): Boolean {
                // Because the field starts expanded, collapsing it (for example with its up arrow)
                // ends the screen, and returning false blocks the collapse itself.
                finish()
                return false
            }

            override fun onMenuItemActionExpand(menuItem: MenuItem?): Boolean {
                // Return true to allow the action view to expand
                return true
            }
        })
    }

    protected fun syncUI() {
        searchRecyclerView.visibility = if (query.isNotBlank()) View.VISIBLE else View.GONE
        exploreRecyclerView.visibility = if (query.isBlank()) View.VISIBLE else View.GONE
    }
}
