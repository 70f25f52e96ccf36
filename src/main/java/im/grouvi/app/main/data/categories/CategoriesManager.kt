/*
 * Supplies post categories, serving a copy kept in memory or in shared preferences first and then
 * fresh data from the server. The categories property is the shared cache: reading falls back to
 * parsing the preferences JSON, and writing updates memory and preferences together. getCategories
 * chains the cached emission with a network fetch whose success overwrites the cache.
 */
package im.grouvi.app.main.data.categories

import com.google.gson.JsonParseException
import im.grouvi.app.main.data.ServerUrl
import com.google.gson.reflect.TypeToken

import im.grouvi.app.GsonFactory
import im.grouvi.app.core.Preferences
import im.grouvi.app.core.toJsonString
import im.grouvi.app.entity.PostCategory
import im.grouvi.app.main.data.CoreApiClient

import io.reactivex.Observable
import io.reactivex.Single

import retrofit2.http.GET

/**
 * Used to abstract categories fetching/caching functionality.
 */
internal object CategoriesManager : CoreApiClient() {

    private const val PREF_CATEGORIES = "categories"
    /**
     * The getter never stores the parsed list in the field, so each read parses the preferences
     * string again until a list is set. Malformed JSON yields null.
     */
    private var categories: List<PostCategory>? = null
        get() {
            // load from cache or null if not present
            return field ?: Preferences.getPreferences()
                .getString(PREF_CATEGORIES, null)
                ?.let {
                    try {
                        GsonFactory.gson.fromJson<List<PostCategory>>(
                            it,
                            object : TypeToken<List<PostCategory>>() {}.type
                        )
                    } catch (e: JsonParseException) {
                        e.printStackTrace()
                        null
                    }
                }
        }
        set(value) {
            field = value

            Preferences.getPreferences()
                .edit()
                .apply {
                    // A null value removes the saved key, so later reads find nothing.
                    if (value == null) remove(PREF_CATEGORIES)
                    else putString(PREF_CATEGORIES, value.toJsonString())
                }
                .apply()
        }

    private fun getCategoriesObservable(): Observable<List<PostCategory>> {
        return if (categories == null) {
            Observable.empty()
        } else {
            Observable.just(categories)
        }
    }

    private fun fetchCategories(): Observable<List<PostCategory>> {
        return client.getCategories()
            .toObservable()
            .map { response ->
                categories = response.categories
                response.categories
            }
    }

    // on error if categories present use them without throwing error else throw
    fun getCategories(): Observable<List<PostCategory>> {
        // Subscribers may get two lists: the cached one first, then the server's. With no cache,
        // only the fetch emits. If the fetch fails, a non-empty cache is emitted again in place of
        // the error, while an empty or missing cache lets the error through.
        return Observable.concat(
            getCategoriesObservable(),
            fetchCategories()
                .onErrorReturn {
                    categories
                        ?.takeIf { it.isNotEmpty() }
                        ?: throw it
                }
        )
    }

    private val client = getRetrofitClient(
        ServerUrl.of(CategoriesNetworkClient.BASE_URL),
        CategoriesNetworkClient::class.java
    )

    private interface CategoriesNetworkClient {

        companion object {
            const val BASE_URL = "http://api.example"
            const val CATEGORIES = "/publisher/categories"
        }

        @GET(CATEGORIES)
        fun getCategories(): Single<CategoriesResponse>
    }
}
