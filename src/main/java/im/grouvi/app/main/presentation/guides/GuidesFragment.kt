/*
 * Shows guides in a two-column grid backed by GuidesViewModel, which onPreCreate creates before
 * onCreate subscribes to its LiveData. onCreateView inflates the layout and wires pull-to-refresh
 * and the error view's retry button to the view model's refresh. It also applies any info message
 * that is already pending. The observers turn view model state into the swipe spinner, list
 * visibility, the error view and adapter syncs, and a click event opens the post screen with the
 * guide's url. The host supplies the menu listener only while the fragment is attached.
 */
package im.grouvi.app.main.presentation.guides

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.gardevia.makeuseof.R
import im.grouvi.app.R as imR
import im.grouvi.app.main.presentation.guides.recycler.GuidesAdapter
import im.grouvi.app.main.presentation.post.PostActivityV2
import im.grouvi.app.ui.IMenuClickListener
import im.grouvi.app.ui.extensions.FragmentToolbar
import im.grouvi.app.ui.fragments.BaseTabFragment

import tr.xip.errorview.ErrorView

class GuidesFragment : BaseTabFragment() {
    private var mRecyclerView: RecyclerView? = null
    private var mSwipeRefresh: SwipeRefreshLayout? = null
    /**
     * Stays null when the host does not implement IMenuClickListener, and again after detach, so
     * the toolbar's menu button then does nothing.
     */
    private var mMenuListener: IMenuClickListener? = null
    private var mErrorView: ErrorView? = null
    private var mLoading: View? = null

    /**
     * Both are set in onPreCreate, which must run before onCreate and onCreateView, since both of
     * those read them.
     */
    private lateinit var mAdapter: GuidesAdapter
    private lateinit var mViewModel: GuidesViewModel

    override fun builder(): FragmentToolbar {
        return FragmentToolbar.Builder()
                .withId(R.id.toolbar)
                .withTitleId(imR.id.toolbar_title)
                .withTitle(imR.string.tab_guides)
                .withNavigationButton(imR.drawable.ic_menu) { mMenuListener?.onMenuClick() }
                .build()
    }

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
        // The view model is scoped to this fragment, so it survives configuration changes; init()
        // fetches the repository and starts the first page load.
        mViewModel = ViewModelProviders.of(this)[GuidesViewModel::class.java]
        mViewModel.init()
        mAdapter = GuidesAdapter(mViewModel)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment is the lifecycle owner here, so these observers outlive any recreated view,
        // which is why every view reference is reached null-safely.
        mViewModel.syncAdapter.observe(this, Observer {
            mAdapter.sync()
        })
        mViewModel.openGuideEvent.observe(this, Observer {
            it?.let {
                // A guide with no url still opens the post screen, with an empty string; the event
                // is dropped when no activity is attached.
                activity?.also { activity -> PostActivityV2.start(activity, it.url ?: "") }
            }
        })
        mViewModel.loading.observe(this, Observer {
            it?.also { mSwipeRefresh?.isRefreshing = it }
        })
        mViewModel.listVisible.observe(this, Observer {
            // A null value is treated as GONE.
            mRecyclerView?.visibility = it ?: View.GONE
        })
        mViewModel.infoTextLiveEvent.observe(this, Observer {
            onInfoMessage(it)
        })
    }

    /**
     * A non-null string resource id shows the error view with a fixed network-error title and that
     * id as the subtitle, while null hides it. For example, an UnknownHostException on an empty
     * list shows error_network_subtitle.
     */
    private fun onInfoMessage(messageId: Int?) {
        messageId?.also {
            mErrorView?.apply {
                visibility = View.VISIBLE
                setSubtitle(it)
                setTitle(imR.string.error_network)
            }
        } ?: run {
            mErrorView?.visibility = View.GONE
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(imR.layout.fragment_toolbar_content_list_8dp, container, false)
        init(rootView)

        return rootView
    }

    private fun init(rootView: View) {
        initToolbar(rootView)

        mLoading = rootView.findViewById(imR.id.fragment_content_loading)
        mErrorView = rootView.findViewById(imR.id.fragment_error_view)
        mErrorView?.setOnRetryListener { mViewModel.refresh() }

        mRecyclerView = rootView.findViewById(R.id.fragment_recycler)
        mRecyclerView?.apply {
            adapter = mAdapter
            // Two items per row.
            layoutManager = GridLayoutManager(this@GuidesFragment.context, 2)
        }
        mSwipeRefresh = rootView.findViewById(imR.id.fragment_content_refresh)
        mSwipeRefresh?.setOnRefreshListener { mViewModel.refresh() }

        // Replays the current message because the event may have fired before this view existed,
        // for example when the load started in init fails.
        onInfoMessage(mViewModel.infoText)
    }

    private fun initToolbar(rootView: View) {
        rootView.findViewById<Toolbar>(R.id.toolbar).apply {
            showOverflowMenu()
            (layoutParams as AppBarLayout.LayoutParams).scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or
                    AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS or
                    AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP
        }
    }
}
