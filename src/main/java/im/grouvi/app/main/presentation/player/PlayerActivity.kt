/*
 * Plays one YouTube video and lists the other videos of its source below it; the source is a
 * playlist, the bookmarked videos or the latest videos, chosen by the launch extras. onCreate
 * reads the extras, starts the player's asynchronous initialization and builds the adapter and
 * presenter. onResume asks the presenter for data, which comes back through openPlaylist or
 * openVideos into loadVideosAdapter, where the list is split into the video matching
 * mCurrentVideoId and the rest. The player callback and openVideo both call playVideo, so
 * whichever of them happens second starts playback.
 */
package im.grouvi.app.main.presentation.player

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.google.android.youtube.player.YouTubeBaseActivity
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerView
import im.grouvi.app.App
import im.grouvi.app.R
import im.grouvi.app.core.Preferences
import im.grouvi.app.main.model.video.Channel
import im.grouvi.app.main.model.video.Playlist
import im.grouvi.app.main.model.video.Video
import im.grouvi.app.main.presentation.player.recycler.PlayerAdapter
import im.grouvi.app.main.presentation.player.recycler.VideoChannelViewHolder
import im.grouvi.app.main.presentation.player.recycler.VideoDescriptionViewHolder
import im.grouvi.app.main.presentation.player.recycler.VideoNextViewHolder

class PlayerActivity :
        YouTubeBaseActivity(),
        YouTubePlayer.OnInitializedListener,
        PlayerContract.View,
        VideoNextViewHolder.VideoNextVHListener,
        VideoDescriptionViewHolder.VideoBookmarkListener,
        VideoChannelViewHolder.VideoChannelVHListener {

    companion object {
        private const val VIDEO_ID = "video_id"
        private const val PLAYLIST_ID = "playlist_id"
        private const val BOOKMARKS = "bookmarks"
        /**
         * Playlist mode; unlike the other two overloads it sets no transition animation.
         */
        fun open(from: Activity, videoId: Int, playlistId: Int) {
            val intent = Intent(from, PlayerActivity::class.java)
            val bundle = Bundle()
            bundle.putInt(VIDEO_ID, videoId)
            bundle.putInt(PLAYLIST_ID, playlistId)
            intent.putExtras(bundle)
            from.startActivity(intent)
        }

        /**
         * Bookmarks mode; onResume only checks that the flag is non-null, so passing false still
         * selects bookmarks.
         */
        fun open(from: Activity, videoId: Int, bookmarks: Boolean) {
            val intent = Intent(from, PlayerActivity::class.java)
            val bundle = Bundle()
            bundle.putInt(VIDEO_ID, videoId)
            bundle.putBoolean(BOOKMARKS, bookmarks)
            intent.putExtras(bundle)
            from.startActivity(intent)
            from.overridePendingTransition(R.anim.slide_in_right, 0)
        }

        /**
         * With neither a playlist id nor a bookmarks flag, onResume falls through to the latest
         * videos.
         */
        fun open(from: Activity, videoId: Int) {
            val intent = Intent(from, PlayerActivity::class.java)
            val bundle = Bundle()
            bundle.putInt(VIDEO_ID, videoId)
            intent.putExtras(bundle)
            from.startActivity(intent)
            from.overridePendingTransition(R.anim.slide_in_right, 0)
        }
    }

    /**
     * Id of the video to play; loadVideosAdapter compares each list item against it.
     */
    private var mCurrentVideoId: Int? = null
    private var mCurrentPlaylistId: Int? = null
    /**
     * The video shown before the last next-video click and its bookmark state at that moment; read
     * only in bookmarks mode.
     */
    private var mLastVideo: Video? = null
    private var mLastVideoIsBookmarked: Boolean? = null
    private var mIsBookmarks: Boolean? = null
    private var mCurrentVideo: Video? = null

    private var mYoutubePlayerView: YouTubePlayerView? = null
    private var mYoutubePlayer: YouTubePlayer? = null

    private var mRecyclerView: RecyclerView? = null
    private var mAdapter: PlayerAdapter? = null

    private var mLoading: View? = null
    private var mContainer: View? = null

    private var mPlayerPresenter: PlayerPresenter? = null

    private var mCurrentPlaylist: Playlist? = null
    /**
     * Source list for bookmarks and latest modes; replaced by openVideos and pruned by
     * checkBookmarksVideo.
     */
    private var mCurrentVideos = ArrayList<Video>()

    override fun setPresenter(presenter: PlayerContract.Presenter) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The theme is set before setContentView so that the inflated views use it.
        val theme = if(Preferences.isPostsNightModeEnabled()) R.style.DarkAppTheme else R.style.LightAppTheme
        setTheme(theme)
        setContentView(R.layout.activity_player)

        // extras!! throws if the activity was started without extras, while a missing key gives
        // null. Without a video id, onCreate returns before the presenter is created, so the safe
        // calls in onResume do nothing.
        val videoId = intent.extras!!.get(VIDEO_ID) as Int?
        val playlistId = intent.extras!!.get(PLAYLIST_ID) as Int?
        val bookmarks = intent.extras!!.get(BOOKMARKS) as Boolean?

        videoId ?: return
        mCurrentVideoId = videoId
        // The let block yields Unit, which is non-null, so the elvis branch runs only when there
        // is no playlist id; a playlist id therefore wins over the bookmarks flag.
        playlistId?.let { mCurrentPlaylistId = it } ?: bookmarks?.let { mIsBookmarks = it }

        mYoutubePlayerView = findViewById(R.id.activity_video_youtube_view)
        // Initialization is asynchronous; the result arrives in onInitializationSuccess or
        // onInitializationFailure.
        mYoutubePlayerView?.initialize(getString(R.string.youtube_api_key), this)

        mRecyclerView = findViewById(R.id.activity_video_recycler)
        mRecyclerView?.layoutManager = LinearLayoutManager(this)
        // The activity itself serves as the next-video, bookmark and channel listener.
        mAdapter = PlayerAdapter(this, this, this)
        mRecyclerView?.adapter = mAdapter


        mLoading = findViewById(R.id.activity_player_loading)
        mContainer = findViewById(R.id.activity_player_videos)

        mPlayerPresenter = PlayerPresenter(App.playlistRepository, this)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so data is requested again after returning to the screen; the mode
        // order is playlist, then bookmarks, then latest.
        when {
            mCurrentPlaylistId != null -> mPlayerPresenter?.getPlaylist(mCurrentPlaylistId!!)
            mIsBookmarks != null -> mPlayerPresenter?.getBookmarkedVideos()
            else -> mPlayerPresenter?.getLatestVideos()
        }
    }

    override fun onInitializationSuccess(provider: YouTubePlayer.Provider?, youtubePlayer: YouTubePlayer?, restored: Boolean) {
        mYoutubePlayer = youtubePlayer
        playVideo()
    }

    override fun onInitializationFailure(provider: YouTubePlayer.Provider?, youtubeInitializationResult: YouTubeInitializationResult?) {
    }

    /**
     * Does nothing until both the player and a current video exist; loadVideo replaces whatever is
     * already loaded.
     */
    private fun playVideo() {
        if (mCurrentVideo != null) {
            mYoutubePlayer?.loadVideo(mCurrentVideo!!.videoId)
            mYoutubePlayer?.play()
        }
    }

    override fun isActive(): Boolean {
        return !isFinishing
    }

    override fun openPlaylist(playlist: Playlist) {
        mCurrentPlaylist = playlist
        loadVideos()
    }

    override fun openVideo(video: Video) {
        mAdapter?.setVideo(video)
        mCurrentVideo = video
        playVideo()
        mPlayerPresenter?.isBookmarkedVideo(video.id)
    }

    override fun openVideos(videos: ArrayList<Video>) {
        mCurrentVideos = videos
        loadVideosAdapter(videos)
    }

    override fun isBookmarked(isBookmarked: Boolean) {
        mAdapter?.setBookmark(isBookmarked)
    }

    override fun networkError() {

    }

    override fun serverError() {

    }

    override fun onNextVideoClick(videoId: Int) {
        mLastVideo = mCurrentVideo
        // Null when there is no adapter; checkBookmarksVideo treats only false as unbookmarked.
        mLastVideoIsBookmarked = mAdapter?.isBookmarked()

        mCurrentVideoId = videoId
        when {
            // Playlist mode rebuilds from the stored playlist, so the previous video reappears
            // among the next videos.
            mCurrentPlaylistId != null -> loadVideos()
            mIsBookmarks != null -> {
                // Pruning comes before the rebuild so an unbookmarked previous video is not listed
                // again. Example: list [A, B, C], A playing and unbookmarked, click C: A is
                // removed, C is opened, and the next list is [B].
                checkBookmarksVideo()
                loadVideosAdapter(mCurrentVideos)
            }
            else -> loadVideosAdapter(mCurrentVideos)
        }
    }

    private fun checkBookmarksVideo() {
        if (mLastVideoIsBookmarked == false) {
            // remove matches by equals and leaves the list unchanged if the video is absent.
            mCurrentVideos.remove(mLastVideo)
        }
    }

    override fun onBookmarkClicked(position: Int) {
        // A video must have been opened first, or the !! throws.
        mPlayerPresenter?.bookmarkVideo(mCurrentVideo!!)
    }

    override fun onSubscribeClick(channel: Channel) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(channel.channelUrl)))
    }

    private fun loadVideos() {
        // openPlaylist must have run first, or the !! throws.
        loadVideosAdapter(mCurrentPlaylist!!.videos)
    }

    private fun loadVideosAdapter(videos: ArrayList<Video>) {
        // Example: ids [3, 5, 8] with current id 5 open video 5 and list 3 and 8 as next videos.
        // Each matching item calls openVideo, which also asks the presenter for its bookmark
        // state.
        val nextVideos = ArrayList<Video>()
        videos.forEach {
            when {
                mCurrentVideoId != null && it.id == mCurrentVideoId -> openVideo(it)
                else -> nextVideos.add(it)
            }
        }

        // A list holding only the current video leaves nextVideos empty, which goes to the
        // adapter's empty-state call.
        if (nextVideos.isEmpty()) {
            mAdapter?.emptyNextVideos()
        } else {
            mAdapter?.setNextVideos(nextVideos)
        }
    }

    override fun showLoading() {
        mLoading?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        mLoading?.visibility = View.GONE
    }

    override fun showVideos() {
        mContainer?.visibility = View.VISIBLE
    }

    override fun hideVideos() {
        mContainer?.visibility = View.GONE
    }
}
