/*
 * Shows the posts tab: a list of posts fed by PostsViewModelV2, an error view for failed loads and
 * an overlay YouTube player. onPreCreate builds the view model and adapter, onCreate subscribes to
 * the view model's events, and onViewCreated wires the list, the swipe refresh and the retry
 * button to it. The view model's events then drive the UI: item and info-text changes switch
 * between the error view and the list, and click events open a post, share it or show a bottom
 * menu. Badge counts go to the tab. The YouTube child fragment is looked up by id on each use
 * rather than kept in a field.
 */
package im.grouvi.app.main.presentation.posts

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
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

import com.google.android.gms.ads.MobileAds

import im.grouvi.app.App
import im.grouvi.app.R
import im.grouvi.app.helpers.LayoutHelper
import im.grouvi.app.main.presentation.post.PostActivityV2
import im.grouvi.app.main.presentation.posts.recycler.PostsAdapterV2
import im.grouvi.app.ui.IMenuClickListener
import im.grouvi.app.ui.extensions.FragmentToolbar
import im.grouvi.app.ui.fragments.BaseTabFragment
import im.grouvi.app.ui.fragments.BottomContextMenuFragmentNew
import im.grouvi.app.ui.fragments.YouTubeVideoFragment
import im.grouvi.app.util.ShareUtil
import im.grouvi.app.viewmodels.BaseViewModel

import tr.xip.errorview.ErrorView

class PostsFragmentV2 : BaseTabFragment(), YouTubeVideoFragment.Listener {

    companion object {

        /**
         * Puts the tab position in the arguments under the "position" key; it defaults to 0 when
         * the caller passes nothing.
         */
        fun newInstance(position: Int = 0): PostsFragmentV2 {
            val fragment = PostsFragmentV2()
            val bundle = Bundle()
            bundle.putInt("position", position)
            fragment.arguments = bundle

            return fragment
        }
    }

    /**
     * Assigned in onPreCreate; any earlier read, including through the active setter or
     * getBaseViewModel, throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: PostsViewModelV2
    /**
     * Set only when the attached context implements IMenuClickListener, and cleared in onDetach so
     * no reference to a detached activity is kept.
     */
    private var mMenuListener: IMenuClickListener? = null

    //YouTube helpers
    private fun youTubeVideoFragment(): YouTubeVideoFragment? {
        // The safe cast returns null when no fragment has this id or it is of another type, so
        // every caller goes through ?. on the result.
        val fragment = childFragmentManager.findFragmentById(R.id.youtube_fragment)
        return fragment as? YouTubeVideoFragment
    }

    override fun getBaseViewModel(): BaseViewModel?  {
        return viewModel
    }

    private lateinit var adapter: PostsAdapterV2
    /**
     * The initializer sets the field without running the setter, so the view model only hears
     * later changes. Setting true twice writes once, because equal values are dropped.
     */
    override var active: Boolean = true
        set(value) {
            if(field != value) {
                field = value
                viewModel.active = value
            }
        }


    override fun setToolbarSubtitle(subtitle: String, showProgress: Boolean){

    }

    override fun builder(): FragmentToolbar {
        return FragmentToolbar.Builder()
                .withId(com.gardevia.makeuseof.R.id.toolbar)
                .withTitleId(R.id.toolbar_title)
                .withTitle(R.string.main_posts)
                .build()
    }

    override fun onPreCreate() {
        viewModel = ViewModelProviders.of(this).get(PostsViewModelV2::class.java)
        viewModel.init(App.postsRepository)

        adapter = PostsAdapterV2(viewModel)

        // The view model and adapter are assigned before the base call, so anything the base class
        // reads through getBaseViewModel sees a set value.
        super.onPreCreate()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the tab badge catches up with changes made while the fragment
        // was paused.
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
        val view = inflater.inflate(R.layout.fragment_posts, container, false)
        val toolbar: Toolbar = view.findViewById(com.gardevia.makeuseof.R.id.toolbar)


        toolbar.showOverflowMenu()

        // drag the appbar but keep pinned it's children
        val params = toolbar.layoutParams as AppBarLayout.LayoutParams
        // ENTER_ALWAYS brings the toolbar back on any upward scroll, and SNAP finishes a
        // half-shown toolbar to fully shown or hidden.
        params.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS or
                AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP or
                AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.view!!.findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter

        // the list's own size does not depend on its items
        this.view!!.findViewById<RecyclerView>(R.id.recycler_view).setHasFixedSize(true)
        this.view!!.findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(activity)
        // With no item animator, adapter refreshes redraw rows at once instead of animating
        // changes.
        this.view!!.findViewById<RecyclerView>(R.id.recycler_view).itemAnimator = null

        // link the RefreshLayout with the presented content
        this.view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener {
            // The spinner started by the swipe is turned off by the refreshFinishedEvent observer
            // registered in onCreate.
            viewModel.reloadPosts()
        }

        setYoutubeWrapper()
        this.view!!.findViewById<ImageView>(R.id.youtube_player_close_btn).setOnClickListener { closeYoutubePlayer() }

        this.view!!.findViewById<ErrorView>(R.id.posts_error_view).setOnRetryListener {
            viewModel.reloadPosts()
        }
    }

    private fun setComposeIconVisibility(visible: Boolean) {
        if (view?.findViewById<Toolbar>(com.gardevia.makeuseof.R.id.toolbar) is Toolbar) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // These observers use the fragment as lifecycle owner, so LiveData delivers only while it
        // is started. By then onCreateView has run, which the view!! calls in the handlers depend
        // on.
        viewModel.itemsLiveEvent.observe(this, Observer {
            syncUI()
            adapter.refresh()
        })
        viewModel.refreshFinishedEvent.observe(this, Observer {
            view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = false
        })

        // A null post is ignored; the screen opens with only the post id, and only while the
        // fragment has an activity.
        viewModel.onPostClickLiveEvent.observe(this, Observer {
            if (it != null) {
                activity?.let { it1 -> PostActivityV2.start(it1, it.id) }
            }
        })

        viewModel.onSharePostClickLiveEvent.observe(this, Observer { post ->
            activity?.let { if (post != null) ShareUtil.sharePost(it, post) }
        })
        viewModel.onMoreButtonClickLiveEvent.observe(this, Observer {
            if (it != null) {
                //show menu with more variants
                activity?.let { it1 -> BottomContextMenuFragmentNew.Companion.show(it1 as AppCompatActivity, viewModel.getMenuItems(it)) }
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
                activity
            }
        })
        // Called on every onCreate of this fragment, not once per process.
        MobileAds.initialize(context)
    }


    /**
     * A non-null infoText, for example "timeout", shows the network-error title with "timeout" as
     * subtitle and hides the list. Null hides the error view and the info wrapper and shows the
     * list. The info wrapper is left as it was in the error case.
     */
    private fun syncUI()  {
        val infoText = viewModel.infoText
        if(infoText != null) {
            view!!.findViewById<ErrorView>(R.id.posts_error_view).setTitle(R.string.error_network)
            view!!.findViewById<ErrorView>(R.id.posts_error_view).setSubtitle(infoText)
            view!!.findViewById<ErrorView>(R.id.posts_error_view).visibility = View.VISIBLE
            view!!.findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
        } else {
            view!!.findViewById<ErrorView>(R.id.posts_error_view).visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.info_text_wrapper).visibility = View.GONE
            view!!.findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
        }
    }

    private fun onNavigationButtonClicked() =
            mMenuListener?.onMenuClick()


    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // Only the active tab reacts. A null configuration counts as not landscape, so the player
        // leaves full screen.
        if (active) { //else ignore
            val isLandscape = newConfig != null && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE

            youTubeVideoFragment()?.setFullScreen(isLandscape)
        }
    }

    private fun setYoutubeWrapper() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Radius and elevation are set only on API 21 and above; older devices keep the values
            // from the layout.
            view!!.findViewById<CardView>(R.id.youtube_fragment_wrapper).radius = LayoutHelper.dp(10f)
            view!!.findViewById<CardView>(R.id.youtube_fragment_wrapper).elevation = LayoutHelper.dp(10f)
        }
    }

    private fun showYoutubePlayer(youtubeVideoId: String) {
        // Closing first resets the player, progress bar and overlay, so starting a new video never
        // stacks on an old one.
        closeYoutubePlayer()
        // The current orientation is passed so a video started in landscape opens full screen.
        val isLandscape = activity?.resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE

        youTubeVideoFragment()?.setVideoPlayer(youtubeVideoId, this, isLandscape)
        view!!.findViewById<CardView>(R.id.youtube_fragment_wrapper).visibility = View.VISIBLE
        view!!.findViewById<ImageView>(R.id.youtube_player_close_btn).visibility = View.VISIBLE
    }

    override fun onControlsHide() {
        // The progress bar follows the player's controls through the YouTubeVideoFragment.Listener
        // callbacks.
        view!!.findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
    }

    override fun onControlsShow() {
        view!!.findViewById<ProgressBar>(R.id.progress_bar).visibility = View.VISIBLE
    }

    private fun closeYoutubePlayer() {
        youTubeVideoFragment()?.closeVideo()
        // Hides the progress bar as well, since no hide callback may arrive once the video is
        // closed.
        onControlsHide()
        view!!.findViewById<CardView>(R.id.youtube_fragment_wrapper).visibility = View.GONE
        view!!.findViewById<ImageView>(R.id.youtube_player_close_btn).visibility = View.GONE
    }
}
