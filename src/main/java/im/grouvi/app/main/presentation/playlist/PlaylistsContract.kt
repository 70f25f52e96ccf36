/*
 * Declares the two sides of the playlists screen: the presenter loads and refreshes playlists and
 * calls the view to switch between loading, list, error and empty states, while the view passes
 * user actions to the presenter.
 */
package im.grouvi.app.main.presentation.playlist

import im.grouvi.app.main.model.video.Playlist
import im.grouvi.app.main.presentation.BasePresenter
import im.grouvi.app.main.presentation.BaseView

interface PlaylistsContract {

    interface View : BaseView<Presenter> {

        fun onRefreshNoConnection()
        fun onRefreshServerError()

        fun onNoConnection()
        fun onServerError()
        fun onNoPlaylists()

        fun showPlaylists(playlists: ArrayList<Playlist>)
        fun showNoSubscriptions()
        fun showLoading()

        fun stopRefresh()
        fun hideLoading()
        fun hidePlaylistsView()
        fun showPlaylistsView()
        fun hideError()

        fun openPlaylist(playlist: Playlist)
    }

    interface Presenter : BasePresenter {
        fun refreshPlaylists()
        fun getPlaylists()
        fun openVideo()
    }
}
