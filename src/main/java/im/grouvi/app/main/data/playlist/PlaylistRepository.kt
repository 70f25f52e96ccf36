/*
 * Fetches playlists remotely and caches each by id, so getPlaylist can look one up synchronously.
 */
package im.grouvi.app.main.data.playlist

import im.grouvi.app.main.data.playlist.remote.IPlaylistRemoteStorage
import im.grouvi.app.main.model.video.Playlist

import io.reactivex.Single

/**
 * Playlist video repository
 */
class PlaylistRepository(private val mRemote: IPlaylistRemoteStorage) : IPlaylistRepository {

    /** Map for getting playlists internally */
    private val mCache = HashMap<Int, Playlist>()

    /**
     * Get playlists
     */
    override fun getPlaylists(): Single<List<Playlist>> {
        // The cache fills only when the returned Single is subscribed to and succeeds; a later
        // playlist with the same id replaces the earlier one.
        return mRemote.getPlaylist().map {
            // Saving to cache
            it.forEach { playlist ->
                mCache[playlist.id] = playlist
            }
            return@map it
        }
    }

    /**
     * Get playlist
     */
    override fun getPlaylist(id: Int): Playlist? {
        // Null until a successful fetch has included this id.
        return mCache[id]
    }
}
