/*
 * Shows post categories in a two-column grid backed by a PostCategoriesViewModel that is obtained
 * and initialized in onPreCreate. onCreate observes the view model's live data: a sync-all event
 * redraws the whole adapter, a changed category redraws one item, and an info value shows or hides
 * the error view. The adapter calls back through the Listener methods, which read the list and
 * flags from the view model and forward toggles, clicks and bottom-reached loads to it.
 * onPreCreate must run before onCreate and onCreateView, since both read the lateinit fields it
 * assigns.
 */
package im.grouvi.app.main.presentation.categories

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import im.grouvi.app.R
import im.grouvi.app.entity.PostCategory
import im.grouvi.app.main.presentation.categories.recycler.PostCategoriesAdapter
import im.grouvi.app.main.presentation.category.PostCategoryActivity
import im.grouvi.app.ui.IMenuClickListener
import im.grouvi.app.ui.extensions.FragmentToolbar
import im.grouvi.app.ui.fragments.BaseTabFragment

import tr.xip.errorview.ErrorView

class CategoriesFragment : BaseTabFragment(), PostCategoriesAdapter.Listener {

    private lateinit var mAdapter: PostCategoriesAdapter

    private lateinit var mViewModel: PostCategoriesViewModel

    private var mErrorView: ErrorView? = null
    private var mInfoTextView: TextView? = null

    private var mMenuListener: IMenuClickListener? = null

    override fun builder(): FragmentToolbar =
            FragmentToolbar.Builder()
                    .withId(R.id.toolbar)
                    .withTitleId(R.id.toolbar_title)
                    .withTitle(R.string.main_posts_categories_title)
                    .build()

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Only a host that implements IMenuClickListener is kept; any other host leaves the field
        // null.
        if (context is IMenuClickListener) {
            mMenuListener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so the fragment holds no reference to a detached host.
        mMenuListener = null
    }

    override fun onPreCreate() {
        super.onPreCreate()

        mViewModel = ViewModelProviders.of(this).get(PostCategoriesViewModel::class.java)
        mViewModel.init()

        // Must be assigned before onCreateView's init(rootView) runs, because it reads this lateinit
        // field and would throw if it were unset.
        mAdapter = PostCategoriesAdapter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The full redraw is posted to the recycler's queue, so it runs after pending work on that
        // view; view!! requires the fragment's view to exist when the event fires.
        mViewModel.syncAllLiveData.observe(this, Observer<Void> {
            view!!.findViewById<RecyclerView>(R.id.fragment_recycler)
                    .post { mAdapter.syncAll() }
        })
        mViewModel.changedCategoryLiveData.observe(this, Observer<PostCategory> {
            // Null values are ignored.
            it?.let {mAdapter.syncItem(it)}
        })
        // A non-null string resource id shows the error view with that id as subtitle under a
        // fixed network title; null, as posted by reloadAll, hides it.
        mViewModel.infoLiveData.observe(this, Observer<Int> { integer ->
            if (integer != null) {
                mErrorView?.visibility = View.VISIBLE
                mErrorView?.setSubtitle(integer)
                mErrorView?.setTitle(R.string.error_network)
            } else {
                mErrorView?.visibility = View.GONE
            }
        })
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_toolbar_static_content_list_8dp, container, false)
        // Wires the recycler, error view and toolbar to the freshly inflated root before it is
        // returned.
        init(root!!)
        return root
    }

    override fun onResume() {
        super.onResume()
        // Redraws from the view model's current list each time the fragment resumes.
        mAdapter.syncAll()
    }

    private fun init(rootView: View) {
        mInfoTextView = rootView.findViewById(R.id.info_text)
        rootView.findViewById<RecyclerView>(R.id.fragment_recycler).let {
            it.adapter = mAdapter
            it.layoutManager = GridLayoutManager(context, 2)
            // Tells RecyclerView that adapter changes never alter its own size, so it can skip
            // relayout of itself.
            it.setHasFixedSize(true)
        }

        mErrorView = rootView.findViewById(R.id.fragment_error_view)
        // Retry hides the error and forces a load, which clears the allLoaded flag that onError
        // set, so a new fetch can start.
        mErrorView?.setOnRetryListener {
            mErrorView?.visibility = View.GONE
            mViewModel.loadMore(force = true)
        }

        initToolbar(rootView)
    }

    /**
     * Shows the overflow menu and sets scroll flags so the toolbar scrolls away with content,
     * returns on any upward scroll and snaps fully shown or hidden; the cast requires the
     * toolbar's parent to be an AppBarLayout.
     */
    private fun initToolbar(rootView: View) {
        val toolbar = rootView.findViewById<Toolbar>(R.id.toolbar)
        toolbar.showOverflowMenu()
        (toolbar.layoutParams as AppBarLayout.LayoutParams).scrollFlags =
                AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or
                AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS or
                AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP
    }

    /**
     * The adapter reads its list through the view model, which decides whether inactive categories
     * are included.
     */
    override fun getCategories(): List<PostCategory> = mViewModel.getCategories()

    override fun isEditMode(): Boolean = mViewModel.editMode

    override fun isAllLoaded(): Boolean = mViewModel.allLoaded

    override fun onToggleStatus(category: PostCategory) {
        mViewModel.toggleStatus(category)
    }

    override fun onCategoryClick(category: PostCategory) {
        // Does nothing when the fragment has no context.
        context?.let {
            PostCategoryActivity.start(it, category)
        }
    }

    override fun onBottomReached() {
        // Safe to call repeatedly: loadMore returns at once while a load is running or the list is
        // complete.
        mViewModel.loadMore()
    }

}
