/*
 * Plays one YouTube video inside a support fragment, taking the video id from saved state or
 * fragment arguments and starting the player with an API key from resources. Playback starts
 * either in onCreate, when an id is already known, or in setVideoPlayer. Once the player is ready
 * it loads or resumes the video, keeps the player and applies the stored full-screen flag.
 * setFullScreen and closeVideo act on that kept player and do nothing before it is ready. A
 * Listener is told to show controls when a video is set and to hide them once playback starts.
 */
package im.grouvi.app.ui.fragments

import android.os.Bundle

import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerSupportFragment

import im.grouvi.app.R

class YouTubeVideoFragment : YouTubePlayerSupportFragment(), YouTubePlayer.OnInitializedListener {

    private var listener: Listener? = null
    private var player: YouTubePlayer? = null
    private val RECOVERY_DIALOG_REQUEST = 1
    private val KEY_VIDEO_ID = "KEY_VIDEO_ID"
    /**
     * The saved instance state takes priority over the arguments, so a video chosen later through
     * setVideoPlayer survives recreation instead of falling back to the argument.
     */
    private var mVideoId: String? = null
    private val playbackListener = MyPlaybackEventListener()
    private var isFullScreen = false

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        val args = arguments

        if (bundle != null && bundle.containsKey(KEY_VIDEO_ID))
            mVideoId = bundle.getString(KEY_VIDEO_ID)
        else if (args != null && args.containsKey(KEY_VIDEO_ID))
            mVideoId = args.getString(KEY_VIDEO_ID)

        // With no id from either bundle, nothing is initialized until setVideoPlayer is called.
        if (null != mVideoId) {
            initialize(getString(R.string.google_api_key), this)
        }
    }

    /**
     * Each call starts initialization again, and onControlsShow fires before the player exists.
     */
    fun setVideoPlayer( videoId:String,  listener: Listener, isFullScreen: Boolean = false) {
        this.listener = listener
        this.listener?.onControlsShow()
        this.isFullScreen = isFullScreen
        mVideoId = videoId
        initialize(getString(R.string.google_api_key), this)
    }

    /**
     * The flag is stored even while player is null, and onInitializationSuccess applies it later.
     */
    fun setFullScreen(value: Boolean) {
        isFullScreen = value
        switchToFullscreen()
    }

    /**
     * Nulling player after release makes later setFullScreen calls no-ops until the player is
     * initialized again.
     */
    fun closeVideo() {
        player?.release()
        player = null
    }

    private fun switchToFullscreen() {
        player?.setFullscreen(isFullScreen)
    }

    override fun onInitializationSuccess(provider: YouTubePlayer.Provider, youTubePlayer: YouTubePlayer,
                                         restored: Boolean) {
        if (null != mVideoId) {
            // restored means the player kept its earlier state, so playback resumes instead of
            // reloading the video from the start.
            if (restored)
                youTubePlayer.play()
            else
                youTubePlayer.loadVideo(mVideoId)
        }

        player = youTubePlayer

        player?.setPlaybackEventListener(playbackListener)
        player?.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT)
        // With the built-in button hidden, full screen changes only through setFullScreen.
        player?.setShowFullscreenButton(false)
        switchToFullscreen()
    }

    override fun onInitializationFailure(provider: YouTubePlayer.Provider, youTubeInitializationResult: YouTubeInitializationResult) {
        // Only user-recoverable errors show a dialog, using RECOVERY_DIALOG_REQUEST as its request
        // code. Other failures are dropped.
        if (youTubeInitializationResult.isUserRecoverableError) {
            youTubeInitializationResult.getErrorDialog(activity, RECOVERY_DIALOG_REQUEST).show()
        }
    }

    override fun onSaveInstanceState(bundle: Bundle) {
        super.onSaveInstanceState(bundle)
        bundle.putString(KEY_VIDEO_ID, mVideoId)
    }

    private inner class MyPlaybackEventListener : YouTubePlayer.PlaybackEventListener {
        /**
         * Only the start of playback is reported. Every other event is ignored.
         */
        override fun onPlaying() {
            listener?.onControlsHide()
        }

        override fun onBuffering(isBuffering: Boolean) {
        }

        override fun onPaused() {
        }

        override fun onStopped() {
        }

        override fun onSeekTo(endPositionMillis: Int) {
        }
    }

    interface Listener {
        fun onControlsShow()
        fun onControlsHide()
    }
}
