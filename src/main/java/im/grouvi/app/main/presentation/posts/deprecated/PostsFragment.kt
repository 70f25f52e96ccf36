/*
 * Shows a tab with a scrolling list of posts, pull-to-refresh, an info message that can replace
 * the list, and an inline YouTube player. PostsViewModel holds the data and sends the events.
 * onPreCreate creates it and passes it to PostsAdapter. onCreate subscribes to its live events,
 * which redraw the list, stop the refresh spinner, open a post or the player, share, show the
 * context menu or forward sheet, and set the tab badge. Because viewModel is lateinit, onPreCreate
 * must have run before onCreate, before any observer fires and before any write to active. The
 * player is a child fragment inside a card wrapper, and its controls callbacks drive the progress
 * bar.
 */
package im.grouvi.app.main.presentation.posts.deprecated

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.CardView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.google.android.gms.ads.MobileAds

import im.grouvi.app.App
import im.grouvi.app.R
import im.grouvi.app.helpers.LayoutHelper
import im.grouvi.app.helpers.ShareHelper
import im.grouvi.app.main.presentation.post.deprecated.PostActivity
import im.grouvi.app.main.presentation.posts.deprecated.recycler.PostsAdapter
import im.grouvi.app.ui.IMenuClickListener
import im.grouvi.app.ui.extensions.FragmentToolbar
import im.grouvi.app.ui.fragments.BaseTabFragment
import im.grouvi.app.ui.fragments.BottomContextMenuFragmentNew
import im.grouvi.app.ui.fragments.BottomForwardFragment
import im.grouvi.app.ui.fragments.YouTubeVideoFragment
import im.grouvi.app.viewmodels.BaseViewModel

@Deprecated(message = "Use new V2 version")
class PostsFragment : BaseTabFragment(), YouTubeVideoFragment.Listener {


    /**
     * Assigned in onPreCreate and read by the adapter, every observer and the active setter, so
     * any access before then throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: PostsViewModel
    private lateinit var adapter: PostsAdapter

    /**
     * Set only when the host context implements IMenuClickListener, and cleared in onDetach so no
     * detached activity is kept; the toolbar navigation button reaches it through
     * onNavigationButtonClicked.
     */
    private var mMenuListener: IMenuClickListener? = null

    companion object {
        /**
         * Stores the tab index under the "position" key; with no argument it is 0.
         */
        fun newInstance(position: Int = 0): PostsFragment {
            val fragment = PostsFragment()
            val args = Bundle()
            args.putInt("position", position)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * The safe cast yields null when the child is missing or of another type, so every caller uses
     * ?. and skips player work in that case.
     */
    private fun getYouTubeVideoFragment(): YouTubeVideoFragment? {
        return childFragmentManager.findFragmentById(R.id.youtube_fragment) as? YouTubeVideoFragment
    }

    override fun getBaseViewModel(): BaseViewModel? {
        return viewModel
    }

    override fun builder(): FragmentToolbar {
        return FragmentToolbar.Builder()
                .withId(com.gardevia.makeuseof.R.id.toolbar)
                .withTitleId(R.id.toolbar_title)
                .withTitle(R.string.main_posts)
                .withNavigationButton(R.drawable.ic_menu, { onNavigationButtonClicked() })
                .build()
    }

    /**
     * Only real changes reach the view model: setting true twice in a row calls setActive once.
     */
    override var active: Boolean = true
        set(value) {
            if (field != value) {
                field = value
                viewModel.setActive(value)
            }
        }

    override fun onPreCreate() {
        // Scoped to this fragment, so the same view model is returned across configuration
        // changes, while init is called on every onPreCreate.
        viewModel = ViewModelProviders.of(this).get(PostsViewModel::class.java)
        viewModel.init()
        // The adapter reads items and reports clicks through the view model, which turns them into
        // the click events observed in onCreate.
        adapter = PostsAdapter(viewModel)
        super.onPreCreate()
    }

    override fun onResume() {
        super.onResume()
        // The badge is brought up to date each time the tab resumes.
        viewModel.syncBadge()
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


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_posts, container, false)
        val toolbar = v.findViewById<Toolbar>(com.gardevia.makeuseof.R.id.toolbar)
        toolbar.showOverflowMenu()
        val toolbarLp = toolbar.layoutParams as AppBarLayout.LayoutParams
        // The toolbar scrolls away with the content, comes back as soon as the user scrolls up,
        // and snaps fully shown or fully hidden.
        toolbarLp.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS or AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView: RecyclerView = this.view!!.findViewById(R.id.recycler_view)
        recyclerView.adapter = adapter
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        // With no item animator, the full-list redraws triggered by notifyDataSetChanged show no
        // change animations.
        recyclerView.itemAnimator = null

        val swipeRefresh = this.view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
        swipeRefresh.setOnRefreshListener {
            // The spinner started here is stopped by the refreshFinishedEvent observer in
            // onCreate.
            viewModel.refresh()
        }
        // Card styling is applied before the close button is wired; the wrapper itself stays as
        // laid out until a video is shown.
        setYoutubeWrapper()
        this.view!!.findViewById<ImageView>(R.id.youtube_player_close_btn).setOnClickListener {
            closeYoutubePlayer()
        }
    }

    private fun setComposeIconVisibility(show: Boolean) {
        val toolbar = view?.findViewById<Toolbar>(com.gardevia.makeuseof.R.id.toolbar)
        if (toolbar is Toolbar) {
            // The compose icon is currently not toggled on this toolbar
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel.itemsLiveEvent.observe(this, Observer {
            // syncUI runs first to choose between list and info message, then every row is
            // rebound.
            syncUI()
            adapter.notifyDataSetChanged()
        })

        viewModel.refreshFinishedEvent.observe(this, Observer {
            val swipeRefresh = view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
            swipeRefresh.isRefreshing = false
        })

        viewModel.onPostClickLiveEvent.observe(this, Observer {
            if (it != null) {
                activity?.let { it1 ->
                    when {
                        // A YouTube post with a video id plays inline, a YouTube post with a null
                        // id does nothing, and any other post opens PostActivity.
                        it.isYoutube -> it.youtubeVideoId?.let { it2 -> showYoutubePlayer(it2) }
                        else -> PostActivity.start(it1, it)
                    }
                }
            }
        })

        viewModel.onSharePostClickLiveEvent.observe(this, Observer {
            if (it != null) {
                // The share intent is wrapped in a system chooser titled with the share_via
                // string.
                startActivity(Intent.createChooser(ShareHelper.shareContentToExternalApp(it), App.s(R.string.share_via)))
            }
        })

        viewModel.onMoreButtonClickLiveEvent.observe(this, Observer {
            if (it != null) {
                activity?.let { act ->
                    BottomContextMenuFragmentNew.show(act as AppCompatActivity, viewModel.getMenuItems(it))
                }
            }
        })

        viewModel.infoTextLiveEvent.observe(this, Observer {
            syncUI()
        })

        viewModel.onPostTabBadgeUpdateLiveEvent.observe(this, Observer {
            if (it != null) {
                setBadgeCounter(it)
            }
        })

        viewModel.composeAllowedLiveData.observe(this, Observer {
            if (it != null) {
                setComposeIconVisibility(it)
            }
        })

        viewModel.forwardPostLiveEvent.observe(this, Observer {
            if (it != null) {
                activity?.let { it1 -> BottomForwardFragment.Factory.show(it, it1 as AppCompatActivity) }
            }
        })


        // Called on every onCreate of this fragment, using its current context.
        MobileAds.initialize(context)

    }


    /**
     * With infoText null, the list is shown and the message hidden. With no_internet_connection,
     * the message text and the image show and the list hides. With any other string id, the text
     * shows, the image hides and the list hides.
     */
    private fun syncUI() {
        when (viewModel.infoText) {
            null -> {
                view!!.findViewById<LinearLayout>(R.id.info_text_wrapper).visibility = View.GONE
                view!!.findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
            }
            else -> {
                // infoText is read again here, so let also covers a null read between the two
                // reads.
                viewModel.infoText?.let {
                    view!!.findViewById<TextView>(R.id.info_text_view).text = App.s(it)
                }
                view!!.findViewById<LinearLayout>(R.id.info_text_wrapper).visibility = View.VISIBLE
                view!!.findViewById<ImageView>(R.id.info_image_view).visibility = when (viewModel.infoText) {
                    R.string.no_internet_connection -> View.VISIBLE
                    else -> View.GONE
                }
                view!!.findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
            }
        }
    }


    private fun onNavigationButtonClicked() {
        mMenuListener?.onMenuClick()
    }

    /**
     * Full screen is switched only while this tab is active.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // Orientation changes are ignored while the tab is inactive; when active, turning to
        // landscape sets full screen true and turning back to portrait sets it false.
        if (active) {
            val full = newConfig?.orientation == Configuration.ORIENTATION_LANDSCAPE
            getYouTubeVideoFragment()?.setFullScreen(full)
        }
    }

    private fun setYoutubeWrapper() {
        // Radius and elevation, both 10 dp, are set only on Lollipop and above; older devices keep
        // the layout's defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view!!.findViewById<CardView>(R.id.youtube_fragment_wrapper).radius = LayoutHelper.dp(10f)
            view!!.findViewById<CardView>(R.id.youtube_fragment_wrapper).elevation = LayoutHelper.dp(10f)
        }
    }

    private fun showYoutubePlayer(youtubeVideoId: String) {
        // Any playing video is stopped and its views hidden before the new one loads, so only one
        // video is shown at a time; full screen starts from the current orientation.
        closeYoutubePlayer()
        val full = activity?.resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE
        getYouTubeVideoFragment()?.setVideoPlayer(youtubeVideoId, this, full)
        view!!.findViewById<CardView>(R.id.youtube_fragment_wrapper).visibility = View.VISIBLE
        view!!.findViewById<ImageView>(R.id.youtube_player_close_btn).visibility = View.VISIBLE
    }

    private fun closeYoutubePlayer() {
        getYouTubeVideoFragment()?.closeVideo()
        // Closing also hides the progress bar, since the player sends no controls-hide callback
        // after closeVideo.
        onControlsHide()
        view!!.findViewById<CardView>(R.id.youtube_fragment_wrapper).visibility = View.GONE
        view!!.findViewById<ImageView>(R.id.youtube_player_close_btn).visibility = View.GONE
    }

    /**
     * Player callback: the progress bar is shown and hidden together with the player controls.
     */
    override fun onControlsHide() {
        view!!.findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
    }

    override fun onControlsShow() {
        view!!.findViewById<ProgressBar>(R.id.progress_bar).visibility = View.VISIBLE
    }

    override fun setToolbarSubtitle(subtitle: String, showProgress: Boolean) {
    }

}
