/*
 * Base class for network clients: subclasses call getRetrofitClient to turn a Retrofit interface
 * into a working service. Each call builds a fresh OkHttp client and a fresh Retrofit instance.
 * The client's first interceptor stamps every request with JSON, app-version and app-id headers,
 * plus an Authorization value when one is given, and the next interceptor logs it. Retrofit then
 * adapts calls to RxJava 2 types and converts bodies with one shared Gson.
 */
package im.grouvi.app.main.data

import com.google.gson.Gson
import com.google.gson.GsonBuilder

import im.grouvi.app.App
import im.grouvi.app.R
import im.grouvi.app.entity.Message
import im.grouvi.app.entity.attachment.Attachment
import im.grouvi.app.entity.attachment.IMediaItem
import im.grouvi.app.entity.gson.AttachmentJsonDeserializer
import im.grouvi.app.entity.gson.IMediaItemJsonAdapter
import im.grouvi.app.entity.gson.MessageJsonDeserializer
import im.grouvi.app.entity.gson.PostBlockJsonDeserializer
import im.grouvi.app.entity.gson.TagJsonDeserializer
import im.grouvi.app.entity.match.Tag
import im.grouvi.app.entity.post.PostBlock
import im.grouvi.app.helpers.DateHelper

import android.os.Build

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

abstract class CoreApiClient {

    companion object {

        /**
         * This Gson is shared by every client. Custom deserializers handle the listed entity
         * types, and dates are read with the server's date pattern.
         */
        private val gson: Gson = GsonBuilder()
            .registerTypeAdapter(PostBlock::class.java, PostBlockJsonDeserializer())
            .registerTypeAdapter(IMediaItem::class.java, IMediaItemJsonAdapter())
            .registerTypeAdapter(Message::class.java, MessageJsonDeserializer())
            .registerTypeAdapter(Tag::class.java, TagJsonDeserializer())
            .registerTypeAdapter(Attachment::class.java, AttachmentJsonDeserializer())
            .setDateFormat(DateHelper.getServerDateFormat().toPattern())
            .setPrettyPrinting()
            .disableHtmlEscaping()
            .create()
    }

    private fun getRetrofit(baseUrl: String, authorization: () -> String?): Retrofit {
        val logging = HttpLoggingInterceptor()
        logging.level = HttpLoggingInterceptor.Level.BASIC

        // Headers are added before the logging interceptor runs, so the logged requests are the
        // rewritten ones. Both the connect and read timeouts are 60 seconds.
        val builder = OkHttpClient.Builder()
            .addInterceptor { chain ->
                val request = chain.request()
                // The authorization lambda runs for each request, so a token that changes later is
                // picked up. When it returns null, no Authorization header is sent.
                val headerRequest = request.newBuilder()
                    .header("Accept", "application/json")
                    .header("User-Agent", "AndOS:${Build.VERSION.SDK_INT}/AppVer:3.24.36")
                    .header("App-Version", "3.24.36")
                    .header("AppId", App.s(R.string.app_id))
                    .apply { authorization()?.let { header("Authorization", it) } }
                    .method(request.method(), request.body()).build()
                chain.proceed(headerRequest)
            }
            .addInterceptor(logging)
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)

        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(builder.build())
            .build()
    }

    /**
     * The default lambda returns null, so clients built without it never send an Authorization
     * header.
     */
    protected fun <T : Any> getRetrofitClient(baseUrl: String, client: Class<T>, authorization: () -> String? = { null }): T {
        return getRetrofit(baseUrl, authorization).create(client)
    }
}
