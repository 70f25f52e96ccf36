/*
 * A post search screen that keeps the query and the results in a view model and feeds it text
 * typed into a toolbar SearchView. Each time the view model reports new items, the whole list is
 * redrawn. Rows are bound by an adapter that shares the same view model, and the view model's post
 * click event opens that post's screen. Collapsing the search field closes the screen.
 */
package im.grouvi.app.ui.activities

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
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
import im.grouvi.app.entity.Post
import im.grouvi.app.main.presentation.category.PostSearchViewModel
import im.grouvi.app.main.presentation.category.recycler.PostSearchAdapter
import im.grouvi.app.main.presentation.post.deprecated.PostActivity

class PostSearchActivity : ToolbarActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, PostSearchActivity::class.java))
        }
    }

    private lateinit var viewModel: PostSearchViewModel
    private lateinit var adapter: PostSearchAdapter
    private lateinit var searchRecyclerView: RecyclerView

    /**
     * Delegates straight to the view model, so the query lives as long as the view model; the text
     * listener below writes through here.
     */
    var query: String
        get() = viewModel.query
        set(value) {
            viewModel.query = value
        }

    override fun onPreCreate() {
        super.onPreCreate()
        // This must run before anything reads viewModel, since it is lateinit and the adapter and
        // observers set up in onCreate use it.
        viewModel = ViewModelProviders.of(this).get(PostSearchViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_posts_filtered_list)

        // Hide the keyboard when the content is touched
        findViewById<View>(R.id.content_wrapper).hideKeyboardOnTouch()

        searchRecyclerView = findViewById(com.gardevia.makeuseof.R.id.posts_recyclerview)
        searchRecyclerView.layoutManager = LinearLayoutManager(this)

        // The adapter gets the same view model instance as the activity.
        adapter = PostSearchAdapter(viewModel)
        searchRecyclerView.adapter = adapter

        viewModel.itemsLiveEvent.observe(this, Observer {
            // The whole list is refreshed, so it returns to the top for new results.
            // Posted: a page asked for while a row binds must not notify during that layout.
            searchRecyclerView.post { adapter.notifyDataSetChanged(); searchRecyclerView.scrollToPosition(0) }
        })

        // Null values are ignored; only a non-null post opens its screen.
        viewModel.onPostClickLiveEvent.observe(this, Observer<Post> { post ->
            if(post != null) {
                PostActivity.start(this@PostSearchActivity, post)
            }
        })
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.explore, menu)
        configureSearchMenu(menu, R.string.main_posts_search_placeholder)
        return true
    }

    private fun configureSearchMenu(menu: Menu, placeholder: Int) {
        val search = menu.findItem(R.id.search)
        val searchView = search.actionView as SearchView

        searchView.queryHint = App.s(placeholder)
        // Int.MAX_VALUE lifts SearchView's width cap so the field can fill the toolbar.
        searchView.maxWidth = Int.MAX_VALUE
        // This keeps the keyboard from replacing the screen with a full-screen edit box in
        // landscape.
        searchView.imeOptions = searchView.imeOptions or EditorInfo.IME_FLAG_NO_EXTRACT_UI

        // Expanding at once opens the screen straight into search; the repeat call below leaves it
        // expanded.
        search.expandActionView()

        if(!query.isBlank()) {
            search.expandActionView()
            // Passing false sets the restored text without submitting it.
            searchView.setQuery(query, false)
        }

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newQuery: String): Boolean {
                // The guard skips the write when the text matches the stored query, such as the
                // restored text set above, so the view model only gets real edits.
                if(newQuery != query) {
                    query = newQuery
                }
                return true
            }

            override fun onQueryTextSubmit(query: String): Boolean {
                // Returning false leaves submit to the SearchView's default handling; results
                // follow typing instead.
                return false
            }
        })

        search.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem?): Boolean {
                return true
            }

            // Collapsing the field ends the screen; returning false refuses the collapse, since
            // the activity is finishing anyway.
            override fun onMenuItemActionCollapse(item: MenuItem?): Boolean {
                finish()
                return false
            }
        })
    }
}
