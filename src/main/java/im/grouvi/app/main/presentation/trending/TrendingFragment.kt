/*
 * Shows a pull-to-refresh list of posts driven by TrendingViewModel. The view model and adapter
 * are created in onPreCreate, and onCreate subscribes to the view model's LiveData. onCreateView
 * then builds the views those subscriptions update. Sync events resync the adapter, open-post
 * events start PostActivityV2, and the loading, list visibility and info text streams drive the
 * refresh indicator, the list and the error view. Pull-to-refresh and the error view's retry both
 * call refresh on the view model, and results come back only through those streams.
 */
package im.grouvi.app.main.presentation.trending

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import im.grouvi.app.main.model.post.Post
import im.grouvi.app.main.presentation.post.PostActivityV2
import im.grouvi.app.main.presentation.trending.recycler.SimplePostsAdapter
import im.grouvi.app.ui.IMenuClickListener
import im.grouvi.app.ui.extensions.FragmentToolbar
import im.grouvi.app.ui.fragments.BaseTabFragment

import tr.xip.errorview.ErrorView

class TrendingFragment: BaseTabFragment() {
    /**
     * The toolbar view id comes from the com.gardevia.makeuseof resources, and the title view and
     * text come from the app resources.
     */
    override fun builder(): FragmentToolbar {
        return FragmentToolbar.Builder()
                .withId(com.gardevia.makeuseof.R.id.toolbar)
                .withTitleId(im.grouvi.app.R.id.toolbar_title)
                .withTitle(im.grouvi.app.R.string.tab_trending)
                .build()
    }

    /**
     * These view references are set in init and stay null until onCreateView. Observers registered
     * earlier in onCreate can fire before that, so they null-check these fields.
     */
    private var mRecyclerView: RecyclerView? = null
    private var mSwipeRefresh: SwipeRefreshLayout? = null
    private var mErrorView: ErrorView? = null

    private var mMenuListener: IMenuClickListener? = null
    private var mLoading: View? = null

    /**
     * Both are assigned in onPreCreate, and reading them before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mViewModel: TrendingViewModel
    private lateinit var mAdapter: SimplePostsAdapter

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is IMenuClickListener) {
            mMenuListener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        mMenuListener = null
    }

    override fun onPreCreate() {
        super.onPreCreate()
        // ViewModelProviders.of(this) scopes the view model to this fragment, so it outlives
        // configuration changes.
        this.mViewModel = ViewModelProviders.of(this).get(TrendingViewModel::class.java)
        this.mViewModel.init()

        // The adapter reads its items from the view model.
        this.mAdapter = SimplePostsAdapter(mViewModel)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment, not its view, is the lifecycle owner here, so each observer is registered
        // once per fragment instance and is active while the fragment is started.
        this.mViewModel.syncEvent.observe(this,
                Observer<Unit> { mAdapter.sync() })

        this.mViewModel.openPostEvent.observe(this,
                Observer<Post> {
                    // Null posts are ignored, and so are posts that arrive while the fragment has
                    // no activity; otherwise the post is opened by its id.
                    if (null != it && null != this.activity) {
                        PostActivityV2.start(this.activity!!, it!!.id)
                    }
                })

        this.mViewModel.loading.observe(this,
                Observer<Boolean> {
                    // A null value is ignored, and the indicator is updated only once the swipe
                    // layout exists.
                    if (null != it && null != this.mSwipeRefresh) {
                        this.mSwipeRefresh!!.isRefreshing = it
                    }
                })

        this.mViewModel.listVisible.observe(this,
                Observer<Int> {
                    if (null != this.mRecyclerView) {
                        // The value is a View visibility constant, and null hides the list.
                        this.mRecyclerView!!.visibility = it ?: View.GONE
                    }
                })

        this.mViewModel.infoTextLiveEvent.observe(this,
                Observer<Int?> { this.onInfoMessage(it) })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(im.grouvi.app.R.layout.fragment_toolbar_content_list, container, false)
        init(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter is resynced once the views exist, so the new RecyclerView shows current
        // data.
        this.mAdapter!!.sync()
    }

    private fun onInfoMessage(messageId: Int?) {
        // A null message id means no error to show.
        if (messageId == null) {
            mErrorView?.visibility = View.GONE
        } else {
            mErrorView?.visibility = View.VISIBLE
            mErrorView?.setSubtitle(messageId)
            // The title is always the network error string, and only the subtitle varies with the
            // message id.
            mErrorView?.setTitle(im.grouvi.app.R.string.error_network)
        }
    }

    private fun init(rootView: View) {
        initToolbar(rootView)
        mLoading = rootView.findViewById(im.grouvi.app.R.id.fragment_content_loading)
        mErrorView = rootView.findViewById(im.grouvi.app.R.id.fragment_error_view)
        // Retry goes through the same refresh as pull-to-refresh.
        mErrorView?.setOnRetryListener(object : ErrorView.RetryListener {
            override fun onRetry() {
                mViewModel.refresh()
            }
        })
        mRecyclerView = rootView.findViewById(com.gardevia.makeuseof.R.id.fragment_recycler)
        mRecyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        mRecyclerView?.adapter = mAdapter
        mSwipeRefresh = rootView.findViewById(im.grouvi.app.R.id.fragment_content_refresh)
        mSwipeRefresh?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                mViewModel.refresh()
            }
        })
        // The current info text is applied directly because any value delivered while the views
        // were null found no error view to update.
        onInfoMessage(mViewModel.infoText)
    }

    private fun initToolbar(rootView: View) {
        val toolbar = rootView.findViewById<Toolbar>(com.gardevia.makeuseof.R.id.toolbar)
        toolbar.showOverflowMenu()


        // The cast assumes the toolbar sits inside an AppBarLayout, and it throws
        // ClassCastException otherwise.
        val params = toolbar.layoutParams as AppBarLayout.LayoutParams
        // With these flags the toolbar scrolls away with the content, comes back as soon as the
        // list scrolls up, and snaps to fully shown or fully hidden.
        params.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS or AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP
    }
}
