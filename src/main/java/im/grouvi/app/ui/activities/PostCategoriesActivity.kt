/*
 * Shows a paged list of post categories that, when allowed, can switch into an edit mode where
 * each category's status is toggled and then saved. The view model and adapter are created in
 * onPreCreate, and onCreate relies on both already being set because they are lateinit. The
 * adapter reads categories, edit mode and load state through the Listener methods, which all
 * delegate to the view model, and it reports toggles, clicks and reaching the bottom back the same
 * way. View model live data refreshes the whole list and the menu, updates a single row, or shows
 * and hides an info message, while the menu's edit and OK buttons switch modes.
 */
package im.grouvi.app.ui.activities

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import im.grouvi.app.R
import im.grouvi.app.entity.PostCategory
import im.grouvi.app.main.presentation.categories.PostCategoriesViewModel
import im.grouvi.app.main.presentation.categories.recycler.PostCategoriesAdapter
import im.grouvi.app.main.presentation.category.PostCategoryActivity
import im.grouvi.app.viewmodels.BaseViewModel

class PostCategoriesActivity : ToolbarActivity(), PostCategoriesAdapter.Listener {

    /**
     * This returns a lateinit field, so it only works after onPreCreate has assigned the view
     * model.
     */
    override fun getBaseViewModel(): BaseViewModel? { return viewModel }
    private lateinit var viewModel: PostCategoriesViewModel

    private lateinit var adapter: PostCategoriesAdapter
    private var infoTextView: TextView? = null

    override fun onPreCreate() {
        super.onPreCreate()
        viewModel = ViewModelProviders.of(this).get(PostCategoriesViewModel::class.java)

        viewModel.init()

        adapter = PostCategoriesAdapter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_post_categories)
        setToolbarTitle(R.string.main_posts_categories_title)

        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)

        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(this)

        infoTextView = findViewById(R.id.info_text)

        //Callbacks
        viewModel.syncAllLiveData.observe(this, Observer {
            // Posting defers the full resync until the RecyclerView's current pass ends, and the
            // menu is invalidated so onPrepareOptionsMenu re-runs against the new editEnabled and
            // editMode values.
            recyclerView.post { adapter.syncAll() }
            invalidateOptionsMenu()
        })
        viewModel.changedCategoryLiveData.observe(this, Observer {
            it?.let {
                // Only the changed category's row is updated, so the rest of the list is left in
                // place.
                adapter.syncItem(it)
            }
        })
        viewModel.infoLiveData.observe(this, Observer {
            // A null message hides the info text, while any other value is shown.
            if (it == null) {
                infoTextView?.setVisibility(View.GONE)
            } else {
                infoTextView?.setText(it)
                infoTextView?.setVisibility(View.VISIBLE)
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_post_categories, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Edit and OK are mutually exclusive: for example, with editEnabled true and editMode
        // false, Edit is shown and OK hidden; with editEnabled false, both stay hidden whatever
        // the mode.
        if (viewModel.editEnabled) {
            menu.findItem(R.id.edit_button).isVisible = !viewModel.editMode
            menu.findItem(R.id.ok_button).isVisible = viewModel.editMode
        } else {
            menu.findItem(R.id.edit_button).isVisible = false
            menu.findItem(R.id.ok_button).isVisible = false
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.edit_button -> {
                viewModel.edit()
                return true
            }
            R.id.ok_button -> {
                viewModel.save()
                return true
            }
            else -> return super.onOptionsItemSelected(menuItem)
        }
    }

    override fun getCategories(): List<PostCategory> {
        return viewModel.getCategories()
    }

    override fun isEditMode(): Boolean {
        return viewModel.editMode
    }

    override fun isAllLoaded(): Boolean {
        return viewModel.allLoaded
    }

    override fun onToggleStatus(category: PostCategory) {
        viewModel.toggleStatus(category)
    }

    override fun onCategoryClick(category: PostCategory) {
        // The detail screen opens on click whether or not edit mode is on.
        PostCategoryActivity.start(this, category)
    }

    /**
     * Called by the adapter when the list end is reached, this asks the view model for the next
     * page.
     */
    override fun onBottomReached() {
        viewModel.loadMore()
    }

    companion object {

        fun start(context: Context) {
            context.startActivity(Intent(context, PostCategoriesActivity::class.java))
        }
    }
}
