/*
 * Fetches posts over HTTP as RxJava Singles, using a Retrofit client that is built once per
 * instance for the posts base URL. Lookups by URL go through the PostsApiClient service instead.
 * The list calls fill a query-parameter map, send it through the private Retrofit interface and
 * unwrap the posts list from the PostsResponse envelope. The URL lookup copies the service's
 * article object into a Post field by field.
 */
package im.grouvi.app.main.data.posts.remote

import im.grouvi.app.backend.PostsApiClient
import im.grouvi.app.main.data.CoreApiClient
import im.grouvi.app.main.data.ServerUrl
import im.grouvi.app.main.model.post.Post
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.QueryMap

class PostsRemoteStorage : CoreApiClient() {
    /**
     * Built when the instance is created, and shared by every Retrofit-backed call in this class.
     */
    private val mClient = getRetrofitClient(
            ServerUrl.of(PostsNetworkClient.BASE_URL),
            PostsNetworkClient::class.java
    )

    fun getPost(id: Int): Single<Post> {
        return mClient.getPost(id)
    }

    fun getPost(url: String): Single<Post> {
        // Only the first emission of the service stream is used; if the stream completes without
        // emitting, the Single fails with NoSuchElementException.
        return PostsApiClient.service.articleFromUrl(url).firstOrError()
                .map {
                    // The guid reuses url, and middleImage and mainImage both take imageUrl; appId
                    // is a fixed value rather than one read from the response.
                    Post(
                            id = it.id.toInt(), appId = 17,
                            guid = it.url,
                            url = it.url,
                            author = it.author,
                            title = it.title,
                            createdAtRaw = it.createdAt,
                            description = it.description,
                            blocks = it.blocks,
                            thumbImage = it.thumbUrl,
                            middleImage = it.imageUrl,
                            mainImage = it.imageUrl
                    )
                }
    }

    fun getPosts(lastDate: String, content: Boolean): Single<List<Post>> {
        val options = HashMap<String, String>()
        // An empty lastDate leaves out the cursor parameter, so getPosts("", true) sends only
        // include_content=1.
        if (lastDate.isNotEmpty()) options[LAST_ITEM_DATE] = lastDate
        options[INCLUDE_CONTENT] = if (content) "1" else "0"
        return mClient.getPosts(options).map { it.posts }
    }

    fun getCategoryPosts(
            category: String,
            lastDate: String,
            content: Boolean
    ): Single<List<Post>> {
        val options = HashMap<String, String>()
        // The category is always sent, even when it is an empty string.
        options[CATS] = category
        if (lastDate.isNotEmpty()) options[LAST_ITEM_DATE] = lastDate
        options[INCLUDE_CONTENT] = if (content) "1" else "0"
        return mClient.getPosts(options).map { it.posts }
    }

    fun getTrendingPosts(): Single<List<Post>> {
        val options = HashMap<String, String>()
        // Trending posts are always requested without content.
        options[INCLUDE_CONTENT] = "0"
        return mClient.getTrendingPosts(options).map { it.posts }
    }

    companion object {
        private const val CATS = "cats"
        private const val INCLUDE_CONTENT = "include_content"
        private const val LAST_ITEM_DATE = "last_item_datetime"
    }

    private interface PostsNetworkClient {
        companion object {
            const val BASE_URL = "https://posts.example/"
            const val POSTS_URL = "/publisher/posts"
            const val TRENDING_URL = "/publisher/trending"
        }

        /**
         * Retrofit fills {id} from the argument, so id 42 gives the path /publisher/posts/42.
         */
        @GET("$POSTS_URL/{id}")
        fun getPost(@Path("id") id: Int): Single<Post>

        @GET(POSTS_URL)
        fun getPosts(@QueryMap options: HashMap<String, String>): Single<PostsResponse>

        @GET(TRENDING_URL)
        fun getTrendingPosts(@QueryMap options: HashMap<String, String>): Single<PostsResponse>
    }
}
