/*
 * Builds a Retrofit service for articles against its own base URL. Unlike ApiClient, it passes no
 * authorization function.
 */
package im.grouvi.app.backend

import im.grouvi.app.entity.Article
import im.grouvi.app.main.data.CoreApiClient
import im.grouvi.app.main.data.ServerUrl
import io.reactivex.Flowable
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The articles API: the full articles that posts link to.
 */
object PostsApiClient : CoreApiClient() {
    const val BASE_URL = "https://articles.example/"

    val service: ArticlesService = getRetrofitClient(ServerUrl.of(BASE_URL), ArticlesService::class.java)

    interface ArticlesService {
        // The ids become repeated query parameters, e.g. [1, 2] gives ids=1&ids=2.
        @GET("articles")
        fun articles(@Query("ids") ids: List<Long>): Flowable<List<Article>>

        @GET("articles/{id}")
        fun article(@Path("id") id: Long): Flowable<Article>

        @GET("articles/by_url")
        fun articleFromUrl(@Query("url") url: String): Flowable<Article>
    }
}
