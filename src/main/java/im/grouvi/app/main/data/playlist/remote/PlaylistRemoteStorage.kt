/*
 * Fetches the publisher playlist list from the videos API with a Retrofit client built by
 * CoreApiClient and returns it unchanged as a Single.
 */
package im.grouvi.app.main.data.playlist.remote

import im.grouvi.app.main.data.CoreApiClient
import im.grouvi.app.main.data.ServerUrl
import im.grouvi.app.main.model.video.Playlist

import io.reactivex.Single

import retrofit2.http.GET

/**
 * Playlist remote storage
 */
class PlaylistRemoteStorage : CoreApiClient(), IPlaylistRemoteStorage {

    /** Client for getting playlists */
    private val client = getRetrofitClient(
            ServerUrl.of(PlaylistNetworkClient.BASE_URL),
            PlaylistNetworkClient::class.java
    )

    /**
     * Get playlist
     */
    override fun getPlaylist(): Single<List<Playlist>> {
        return client.getPlaylist()
    }

    /**
     * Network client
     */
    private interface PlaylistNetworkClient {

        /**
         * PLAYLIST_URL expands to /v1/videos/publisher and is resolved against BASE_URL.
         */
        companion object {
            const val VERSION = "/v1"
            const val PLAYLIST_URL = "$VERSION/videos/publisher"
            const val BASE_URL = "http://videos.api.example/"
        }

        @GET(PLAYLIST_URL)
        fun getPlaylist(): Single<List<Playlist>>
    }
}
