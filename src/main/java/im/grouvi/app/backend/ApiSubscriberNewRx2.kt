package im.grouvi.app.backend

import android.support.annotation.StringRes
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import im.grouvi.app.R
import io.reactivex.subscribers.DisposableSubscriber
import retrofit2.HttpException
import java.io.IOException

/**
 * A subscriber to an ApiClient call that sorts its failure: no connection, or a server answer
 * {"errors": [keys], "data": {...}} with its HTTP code. Unhandled failures end in onKnownError
 * with a message to show. onFinish runs after either end.
 */
abstract class ApiSubscriberNewRx2<T> : DisposableSubscriber<T>() {

    override fun onNext(t: T) {}

    override fun onComplete() = onFinish()

    override fun onError(t: Throwable) {
        when (t) {
            is HttpException -> {
                val body = try {
                    t.response()?.errorBody()?.string()?.let { JsonParser.parseString(it) as? JsonObject }
                } catch (e: Exception) {
                    null
                }
                val keys = body?.getAsJsonArray("errors")?.mapNotNull { it.takeIf { e -> e.isJsonPrimitive }?.asString }.orEmpty()
                @Suppress("UNCHECKED_CAST")
                val data = body?.getAsJsonObject("data")?.let { Gson().fromJson(it, Map::class.java) as Map<String, Any> }
                onFailure(t.code(), keys, data)
            }
            is IOException -> onNoConnection()
            else -> onKnownError(R.string.no_connection_or_error_occurred)
        }
        onFinish()
    }

    open fun onFinish() {}

    open fun onKnownError(@StringRes message: Int) {}

    open fun onNoConnection() = onKnownError(R.string.no_internet_connection)

    open fun onFailure(code: Int, errorKeys: List<String>, errorData: Map<String, Any>?) =
            onKnownError(R.string.no_connection_or_error_occurred)
}
