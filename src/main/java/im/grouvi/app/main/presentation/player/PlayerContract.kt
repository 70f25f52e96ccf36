/*
 * Defines both sides of the player screen: the presenter fetches playlists, video lists and
 * bookmark state, and pushes results back through the view's open, show and hide calls.
 */
package im.grouvi.app.main.presentation.player

import im.grouvi.app.main.model.video.Playlist
import im.grouvi.app.main.model.video.Video
import im.grouvi.app.main.presentation.BasePresenter
import im.grouvi.app.main.presentation.BaseView

interface PlayerContract {
    interface View : BaseView<Presenter> {
        fun openPlaylist(playlist: Playlist)

        fun openVideo(video: Video)

        fun openVideos(videos: ArrayList<Video>)

        fun isBookmarked(isBookmarked: Boolean)

        fun networkError()

        fun serverError()

        fun showLoading()

        fun hideLoading()

        fun showVideos()

        fun hideVideos()
    }
    /**
     * Fetch methods return nothing; each one reports its outcome through View.
     */
    interface Presenter : BasePresenter {
        fun getPlaylist(playlistId: Int)
        fun getLatestVideos()
        fun getBookmarkedVideos()
        fun openVideo(videoId: Int)
        fun bookmarkVideo(video: Video)
        fun isBookmarkedVideo(videoId: Int)
    }
}
