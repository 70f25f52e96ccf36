/*
 * Declares the backend's REST endpoints as a Retrofit interface, and builds one shared service
 * from them when the object initialises, using the base URL and authorization(). ApiService hands
 * every endpoint to that Retrofit implementation and adds a blocking bridge for logout. Calls
 * return RxJava 2 types and don't run until someone subscribes.
 */
package im.grouvi.app.backend

import im.grouvi.app.core.Preferences
import im.grouvi.app.entity.BannedGroupMember
import im.grouvi.app.entity.Channel
import im.grouvi.app.entity.GroupMember
import im.grouvi.app.entity.JoinRequest
import im.grouvi.app.entity.Post
import im.grouvi.app.entity.User
import im.grouvi.app.main.data.CoreApiClient
import im.grouvi.app.main.data.ServerUrl
import io.reactivex.Completable
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The messenger backend. Every call carries the signed-in user's token (none when signed out):
 * the client's header interceptor adds it from authorization().
 */
object ApiClient : CoreApiClient() {
    /**
     * The endpoint paths below have no leading slash, so Retrofit resolves them under this base,
     * which must end in a slash.
     */
    const val BASE_URL = "https://messenger.example/"

    @JvmField
    val service = ApiService(getRetrofitClient(ServerUrl.of(BASE_URL), MessengerService::class.java, ::authorization))

    /**
     * Returns the same instance as service, for callers that use a getter.
     */
    fun getService(): ApiService = service

    /**
     * Yields e.g. "Bearer abc" for the token abc, and null when there is no auth data or no access
     * token.
     */
    fun authorization(): String? = Preferences.authData?.accessToken?.let { "Bearer $it" }
}

/**
 * Counted serials number the messages of a channel: `from_counted_serial` is inclusive,
 * `to_counted_serial` exclusive; pages come newest first.
 */
interface MessengerService {
    @DELETE("devices/current")
    fun logout(): Completable

    @PUT("devices/current")
    fun sendDeviceInfo(@Body deviceInfo: HashMap<String, String>): Completable

    @FormUrlEncoded
    @PUT("devices/current/push_token")
    fun sendPushToken(@Field("uid") uid: String, @Field("token") token: String, @Field("previous_token") previousToken: String?): Completable

    /**
     * The map is sent as the JSON body. As a Completable, the call reports only success or
     * failure, with no reply body.
     */
    @POST("channels/{id}/messages")
    fun sendMessageRx2(@Path("id") channelId: Long, @Body details: HashMap<String, Any>): Completable

    @GET("channels/{id}")
    fun channelRx2(@Path("id") channelId: Long): Flowable<Channel>

    @PUT("memberships/{id}/hashtags")
    fun updatePostCategories(@Path("id") membershipId: Long, @Body hashtags: List<String>): Flowable<Void>

    /**
     * For example, from_counted_serial 100 and to_counted_serial 120 ask for messages 100 through
     * 119. Null arguments are left out of the URL, and a hashtags list becomes repeated
     * parameters, e.g. hashtags=a&hashtags=b.
     */
    @GET("channels/{id}/messages")
    fun postMessages(@Path("id") channelId: Long,
                     @Query("from_counted_serial") fromCountedSerial: Long? = null,
                     @Query("to_counted_serial") toCountedSerial: Long? = null,
                     @Query("limit") limit: Int,
                     @Query("hashtags") hashtags: List<String>? = null): Flowable<List<Post>>

    @GET("messages/{id}")
    fun messageRx2(@Path("id") id: Long): Flowable<Post>

    /**
     * Pages by page index and limit rather than by serial. A null term or a null filters list is
     * left out of the query.
     */
    @GET("channels/{id}/messages/search")
    fun searchPosts(@Path("id") channelId: Long, @Query("term") term: String?, @Query("filters") filters: List<String>?,
                    @Query("page") page: Int, @Query("limit") limit: Int): Flowable<List<Post>>

    /**
     * A null articleId drops the parameter from the URL.
     */
    @GET("messages/by_article")
    fun getPostByArticleId(@Query("article_id") articleId: Long?): Flowable<Post>

    @POST("messages/{id}/view")
    fun markMessageAsViewed(@Path("id") serverId: Long): Flowable<Void>

    @POST("messages/{id}/bookmark")
    fun bookmark(@Path("id") serverId: Long): Flowable<Void>

    /**
     * Like and unlike share one path, using POST to add and DELETE to remove. Dislike and
     * undislike below pair up the same way.
     */
    @POST("messages/{id}/like")
    fun likeMessage(@Path("id") serverId: Long): Flowable<Void>

    @DELETE("messages/{id}/like")
    fun unlikeMessage(@Path("id") serverId: Long): Flowable<Void>

    @POST("messages/{id}/dislike")
    fun dislikeMessage(@Path("id") serverId: Long): Flowable<Void>

    @DELETE("messages/{id}/dislike")
    fun undislikeMessage(@Path("id") serverId: Long): Flowable<Void>

    @GET("messages/{id}/comments_channel")
    fun commentsChannel(@Path("id") serverId: Long): Flowable<Channel>

    /**
     * Pages by page index and limit, like the other list calls here.
     */
    @GET("channels/{id}/bans")
    fun bannedMembers(@Path("id") channelId: Long, @Query("page") page: Int, @Query("limit") limit: Int): Flowable<List<BannedGroupMember>>

    /** A ban for banPeriod days; 0 bans with no end. */
    @FormUrlEncoded
    @PUT("channels/{id}/bans/{member_id}")
    fun banMember(@Path("id") channelId: Long, @Path("member_id") memberId: Long, @Field("period") banPeriod: Int): Flowable<BannedGroupMember>

    /**
     * As a Completable, the call reports only success or failure and reads no reply body.
     */
    @DELETE("channels/{id}/bans/{member_id}")
    fun unbanMember(@Path("id") channelId: Long, @Path("member_id") memberId: Long): Completable

    /** Users matching term (all when null); unregistered: added by an admin without an account; hidden: hidden by an app admin. */
    @GET("users")
    fun users(@Query("term") term: String?, @Query("page") page: Int, @Query("limit") limit: Int,
              @Query("unregistered") unregistered: Boolean? = null, @Query("hidden") hidden: Boolean? = null): Flowable<List<User>>

    /** Channels of a type ("group", "direct") matching term; joined = only the caller's. */
    @GET("channels")
    fun channels(@Query("type") type: String, @Query("term") term: String?, @Query("joined") joined: Boolean?,
                 @Query("hidden") hidden: Boolean?, @Query("page") page: Int, @Query("limit") limit: Int): Flowable<List<Channel>>

    /** App admin: hide or show a user or channel for everyone; kind is "users" or "channels". */
    @FormUrlEncoded
    @PUT("{kind}/{id}/hidden")
    fun setHidden(@Path("kind") kind: String, @Path("id") id: Long, @Field("hidden") hidden: Boolean): Completable

    @GET("channels/{id}/join_requests")
    fun joinRequests(@Path("id") channelId: Long): Flowable<List<JoinRequest>>

    /** action is "approve" or "reject". */
    @POST("join_requests/{id}/{action}")
    fun processJoinRequest(@Path("id") requestId: Long, @Path("action") action: String): Completable

    /**
     * A null term is left out, so the call lists members without narrowing, one page of up to
     * limit at a time.
     */
    @GET("channels/{id}/members")
    fun members(@Path("id") channelId: Long, @Query("term") term: String?, @Query("page") page: Int, @Query("limit") limit: Int): Flowable<List<GroupMember>>

    /**
     * The role is sent as a form field, and the call answers with the updated member.
     */
    @FormUrlEncoded
    @PUT("members/{id}/role")
    fun setMemberRole(@Path("id") memberId: Long, @Field("role") role: String): Flowable<GroupMember>
}

/**
 * The Retrofit service plus logoutDevice, which callers take as an RxJava 1 Observable.
 */
class ApiService(private val api: MessengerService) : MessengerService by api {
    /**
     * fromCallable defers the logout call until subscription, and then blockingAwait blocks the
     * subscribing thread until the call ends. A failure is rethrown into the RxJava 1 stream; on
     * success, the stream emits one null item.
     */
    fun logoutDevice(): rx.Observable<Any?> = rx.Observable.fromCallable<Any?> { api.logout().blockingAwait(); null }
}
