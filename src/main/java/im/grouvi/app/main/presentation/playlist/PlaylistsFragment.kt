/*
 * Shows the playlists tab, made of a swipe-to-refresh list, a loading view and an error view, all
 * driven by a presenter that is built in onCreate. The presenter's constructor registers itself
 * back through setPresenter. onResume calls start, so each return to the screen either loads
 * playlists or redraws the cached ones. Pull-to-refresh and error retry go to the presenter, which
 * then calls the view methods here to choose what is visible. Tapping a video opens the player
 * with that video's id and its playlist's id.
 */
package im.grouvi.app.main.presentation.playlist

import android.content.Context
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.design.widget.Snackbar
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import im.grouvi.app.App
import im.grouvi.app.R
import im.grouvi.app.main.model.video.Playlist
import im.grouvi.app.main.presentation.player.PlayerActivity
import im.grouvi.app.main.presentation.playlist.recycler.PlaylistsAdapter
import im.grouvi.app.main.presentation.playlist.recycler.VideoViewHolder
import im.grouvi.app.ui.IMenuClickListener
import im.grouvi.app.ui.extensions.FragmentToolbar
import im.grouvi.app.ui.fragments.BaseTabFragment

import tr.xip.errorview.ErrorView

class PlaylistsFragment : BaseTabFragment(), PlaylistsContract.View, VideoViewHolder.VideoVHListener {

    /**
     * Set in onCreate and set again by setPresenter when the presenter's init block registers
     * itself, so both assignments hold the same object.
     */
    private var mPresenter: PlaylistsContract.Presenter? = null
    /**
     * Holds the host only while attached, and only if the host implements IMenuClickListener.
     * Otherwise it is null and menu clicks do nothing.
     */
    private var mMenuListener: IMenuClickListener? = null
    private var mAdapter: PlaylistsAdapter? = null

    private var mRecyclerView: RecyclerView? = null
    private var mRefresh: SwipeRefreshLayout? = null
    private var mError : ErrorView? = null
    private var mLoading : View? = null
    private var mFrame: ViewGroup? = null

    override fun builder(): FragmentToolbar {
        return FragmentToolbar.Builder().withId(com.gardevia.makeuseof.R.id.toolbar).withTitleId(R.id.toolbar_title).withTitle(R.string.tab_videos).build()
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

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The adapter and presenter belong to the fragment rather than to its view, so the
        // presenter's cache survives when the view is recreated. The adapter must exist before
        // initRecyclerView attaches it.
        mAdapter = PlaylistsAdapter(this)
        mPresenter = PlaylistsPresenter(App.playlistRepository, this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_playlists, container, false)

        initToolbar(v)
        initRecyclerView(v)
        initLoadingView(v)
        initErrorView(v)
        initRefresh(v)
        initFrame(v)

        return v
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume. With an empty cache the presenter fetches; otherwise it only
        // redraws the cached playlists.
        mPresenter?.start()
    }

    private fun initToolbar(rootView: View) {
        val toolbar = rootView.findViewById<Toolbar>(com.gardevia.makeuseof.R.id.toolbar)
        toolbar.showOverflowMenu()

        (toolbar.layoutParams as AppBarLayout.LayoutParams)
                .scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or
                        // The toolbar scrolls away with the content, comes back on any upward
                        // scroll, and snaps to fully shown or fully hidden.
                        AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS or
                        AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP
    }

    private fun initFrame(rootView: View) {
        mFrame = rootView.findViewById(R.id.fragment_playlists_container) as ViewGroup
    }

    private fun initLoadingView(rootView: View) {
        mLoading = rootView.findViewById(R.id.fragment_playlists_loading_view)
    }

    private fun initErrorView(rootView: View) {
        mError = rootView.findViewById(R.id.fragment_playlists_error_view) as ErrorView
        mError?.setOnRetryListener({
            // Retry hides the error and asks for playlists. The presenter fetches only when its
            // cache is empty; otherwise it redraws the cache.
            mError?.visibility = View.GONE
            mPresenter?.getPlaylists()
        })
    }

    private fun initRefresh(rootView: View) {
        mRefresh = rootView.findViewById(R.id.fragment_playlists_refresh) as SwipeRefreshLayout
        mRefresh?.setOnRefreshListener {
            // The spinner stays on until the presenter calls stopRefresh, which it does on both
            // success and failure.
            mRefresh?.isRefreshing = true
            mPresenter?.refreshPlaylists()
        }
    }

    private fun initRecyclerView(rootView: View) {
        mRecyclerView = rootView.findViewById(R.id.fragment_playlists_recycler) as RecyclerView
        mRecyclerView?.layoutManager = LinearLayoutManager(activity)
        mRecyclerView?.adapter = mAdapter
        mRecyclerView?.setHasFixedSize(true)
    }

    private fun onNavigationButtonClicked() {
        mMenuListener?.onMenuClick()
    }

    override fun setPresenter(presenter: PlaylistsContract.Presenter) {
        mPresenter = presenter
    }

    override fun isActive(): Boolean {
        // Active means added to an activity, whether or not the view currently exists.
        return isAdded
    }

    override fun showPlaylists(playlists: ArrayList<Playlist>) {
        // The presenter passes its own cache list here.
        mAdapter?.setPlaylists(playlists)
    }

    override fun onNoConnection() {
        showError(R.string.error_network, R.string.error_network_subtitle)
    }

    override fun onServerError() {
        showError(R.string.error_server, R.string.error_server_subtitle)
    }

    override fun onRefreshNoConnection() {
        tryCatch {
            // mFrame is set in onCreateView. If it is still null, the !! throws and tryCatch
            // discards the exception, so no snackbar appears.
            Snackbar.make(mFrame!!, R.string.error_network_subtitle, Snackbar.LENGTH_SHORT).show()
        }
    }

    override fun onRefreshServerError() {
        tryCatch {
            Snackbar.make(mFrame!!, R.string.error_server_subtitle, Snackbar.LENGTH_SHORT).show()
        }
    }

    override fun showNoSubscriptions() {
        showError(R.string.error_no_subscriptions, R.string.error_no_subscriptions_subtitle)
        // showError never changes the retry button's visibility; only this state hides it.
        mError?.showRetryButton(false)
    }

    override fun showLoading() {
        mLoading?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        mLoading?.visibility = View.GONE
    }

    override fun openPlaylist(playlist: Playlist) {

    }

    override fun onClick(videoId: Int, playlistId: Int) {
        // activity is null once the fragment is detached, so the player opens only while attached.
        activity?.let { PlayerActivity.open(it, videoId, playlistId) }
    }

    override fun onNoPlaylists() {
        showError(R.string.error_empty_playlists, R.string.error_empty_playlists_subtitle)
    }

    override fun stopRefresh() {
        mRefresh?.isRefreshing = false
    }

    override fun hidePlaylistsView() {
        // The visibility of the whole swipe-refresh layout stands for the list's visibility.
        mRefresh?.visibility = View.GONE
    }

    override fun showPlaylistsView() {
        mRefresh?.visibility = View.VISIBLE
    }

    override fun hideError() {
        mError?.visibility = View.GONE
    }

    private fun tryCatch(tryBlock: () -> Unit) {
        try {
            tryBlock()
        } catch (e: Exception) { }
    }

    private fun showError(titleResId: Int, subtitleResId: Int) {
        // Shows only the error view with the given title and subtitle resources. It leaves the
        // list and loading views alone, since the presenter switches those separately.
        mError?.visibility = View.VISIBLE
        mError?.setTitle(titleResId)
        mError?.setSubtitle(subtitleResId)
    }
}
