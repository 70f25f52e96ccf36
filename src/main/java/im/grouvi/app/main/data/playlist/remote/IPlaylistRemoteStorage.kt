package im.grouvi.app.main.data.playlist.remote

import im.grouvi.app.main.model.video.Playlist

import io.reactivex.Single

/**
 * Interface for video with playlist
 */
interface IPlaylistRemoteStorage {

    /**
     * Takes no paging argument; all playlists come in one response.
     */
    fun getPlaylist(): Single<List<Playlist>>
}
