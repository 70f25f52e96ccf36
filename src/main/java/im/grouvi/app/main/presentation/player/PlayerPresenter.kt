/*
 * Loads a playlist from the repository and drives the view through its loading, content and error
 * states. The loaded playlist is kept, so openVideo can later look up a video in it by id.
 */
package im.grouvi.app.main.presentation.player

import im.grouvi.app.main.data.playlist.IPlaylistRepository
import im.grouvi.app.main.model.video.Playlist
import im.grouvi.app.main.model.video.Video

class PlayerPresenter(private val mRepository: IPlaylistRepository, private val mView: PlayerContract.View): PlayerContract.Presenter {

    private var mPlaylist: Playlist? = null

    init {
        // Hands itself to the view during construction, before any fetch is made.
        mView.setPresenter(this)
    }

    override fun start() {

    }

    /**
     * Loading is shown and videos are hidden first. Videos are shown only when the repository
     * returns a playlist; a null result ends loading and reports a server error.
     */
    override fun getPlaylist(playlistId: Int) {
        mView.showLoading()
        mView.hideVideos()

        // The repository result is used directly and stored for openVideo; a null result also
        // clears any playlist loaded earlier.
        mPlaylist = mRepository.getPlaylist(playlistId)

        mPlaylist?.let {
            mView.openPlaylist(it)
            mView.hideLoading()
            mView.showVideos()
        } ?: run {
            mView.hideLoading()
            mView.serverError()
        }
    }

    override fun getLatestVideos() {

    }

    override fun getBookmarkedVideos() {

    }

    override fun openVideo(videoId: Int) {
        mPlaylist?.let({
            it.videos.forEach({ video ->
                video.let {
                    if (it.id == videoId) {
                        mView.openVideo(it)
                        // forEach is inline, so this return leaves openVideo at the first id
                        // match; if no playlist is loaded or no id matches, the view is not
                        // called.
                        return
                    }
                }
            })
        })
    }

    override fun bookmarkVideo(video: Video) {

    }

    override fun isBookmarkedVideo(videoId: Int) {

    }
}
