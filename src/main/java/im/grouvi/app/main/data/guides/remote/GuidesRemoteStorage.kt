/*
 * Fetches guide posts from the articles API through a Retrofit client built by CoreApiClient.
 * getGuides turns the date into query parameters and returns the server's PostResponse as a
 * Single.
 */
package im.grouvi.app.main.data.guides.remote

import im.grouvi.app.main.data.CoreApiClient
import im.grouvi.app.main.data.ServerUrl
import im.grouvi.app.main.model.post.PostResponse

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.QueryMap

/**
 * Guides remote storage
 */
class GuidesRemoteStorage : CoreApiClient(), IGuidesRemoteStorage {

    /** Client for getting guides */
    private val mClient = getRetrofitClient(
            ServerUrl.of(GuidesNetworkClient.BASE_URL),
            GuidesNetworkClient::class.java
    )

    /**
     * Get guides
     * Creating options to get posts
     */
    override fun getGuides(date: String): Single<PostResponse> {
        // The query always names category GUIDES_CAT_ID with include_content set to 0; an empty
        // date sends no last_item_datetime parameter at all.
        val options = HashMap<String, String>()
        options["cats"] = GuidesNetworkClient.GUIDES_CAT_ID
        options["include_content"] = 0.toString()
        if (date.isNotEmpty()) {
            options["last_item_datetime"] = date
        }

        // Return result
        return mClient.getPosts(options)
    }

    /**
     * Network client
     */
    private interface GuidesNetworkClient {

        /**
         * POSTS_URL is resolved against BASE_URL to form the request address.
         */
        companion object {
            const val GUIDES_CAT_ID = "278"
            const val POSTS_URL = "/publisher-guides/posts"
            const val PUBLISHER_URL = "/publisher-guides"
            const val BASE_URL = "http://articles.api.example"
        }

        @GET(POSTS_URL)
        fun getPosts(@QueryMap options: Map<String, String>): Single<PostResponse>
    }
}
