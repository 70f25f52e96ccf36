package im.grouvi.app.core

import im.grouvi.app.GsonFactory
import im.grouvi.app.core.database.DatabaseHelper
import im.grouvi.app.entity.Channel
import io.reactivex.Flowable
import rx.Observable

/**
 * Channels kept in the local store (table channels); callers fall back to ApiClient themselves.
 */
object ChannelsManager {

    /** Emits exactly one value: the stored channel or null. */
    fun getById(id: Long): Observable<Channel?> = Observable.fromCallable<Channel?> { find(id) }

    /** The stored channel; completes empty when there is none. */
    fun getByIdRx2(id: Long): Flowable<Channel> = Flowable.defer {
        find(id)?.let { Flowable.just(it) } ?: Flowable.empty()
    }

    private fun find(id: Long): Channel? = DatabaseHelper.use { db ->
        db.query("channels", arrayOf("data"), "id = ?", arrayOf(id.toString()), null, null, null).use {
            if (it.moveToFirst()) GsonFactory.gson.fromJson(it.getString(0), Channel::class.java) else null
        }
    }
}
