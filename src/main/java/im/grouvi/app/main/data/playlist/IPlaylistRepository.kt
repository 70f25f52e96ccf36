/*
 * Contract for loading all playlists and looking one up by id.
 */
package im.grouvi.app.main.data.playlist

import im.grouvi.app.main.model.video.Playlist

import io.reactivex.Single

/**
 * Playlist repository
 */
interface IPlaylistRepository {

    fun getPlaylists(): Single<List<Playlist>>

    fun getPlaylist(id: Int): Playlist?
}
