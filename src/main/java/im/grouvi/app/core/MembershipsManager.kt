/*
 * Keeps the user's memberships as JSON rows and mirrors a channel id to membership id map in
 * AppSession.membershipIds. syncMembershipChannelIds rebuilds that map from the whole table, while
 * update writes rows and then adds the same pairs to the existing map, so the map follows the
 * store without a full reload. Every read and write goes through DatabaseHelper.use, one
 * transaction per call.
 */
package im.grouvi.app.core

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.util.Log
import android.util.LongSparseArray
import im.grouvi.app.AppSession
import im.grouvi.app.GsonFactory
import im.grouvi.app.core.database.DatabaseHelper
import im.grouvi.app.entity.Membership
import rx.Observable

/**
 * The user's memberships, kept in the local store (table memberships).
 */
object MembershipsManager {

    /**
     * Fills AppSession.membershipIds (channel id -> membership id) from the stored memberships.
     */
    fun syncMembershipChannelIds() {
        // The map is built fresh and assigned only at the end; when the read throws, get has
        // returned nothing, so the session is given an empty map.
        val ids = LongSparseArray<Long>()
        try {
            get(null, null).forEach { ids.put(it.channelId, it.id) }
        } catch (e: SQLiteException) {
            Log.e("MembershipsManager", "cannot read memberships", e)
        }
        AppSession.membershipIds = ids
    }

    /**
     * Emits exactly one value: the stored membership of the channel, or null.
     */
    fun getByChannelId(channelId: Long): Observable<Membership?> =
        Observable.fromCallable<Membership?> { get("channel_id = ?", arrayOf(channelId.toString())).firstOrNull() }

    fun update(memberships: List<Membership>): Observable<List<Membership>> = Observable.fromCallable {
        DatabaseHelper.use { db ->
            memberships.forEach {
                db.insertWithOnConflict("memberships", null, ContentValues().apply {
                    put("id", it.id)
                    put("channel_id", it.channelId)
                    put("data", GsonFactory.gson.toJson(it))
                }, SQLiteDatabase.CONFLICT_REPLACE)
            }
        }
        // This runs only after DatabaseHelper.use has returned, so the map gains entries just for
        // rows already committed; a channel id that appears twice keeps the later membership id.
        memberships.forEach { AppSession.membershipIds.put(it.channelId, it.id) }
        memberships
    }

    private fun get(where: String?, args: Array<String>?): List<Membership> = DatabaseHelper.use { db ->
        db.query("memberships", arrayOf("data"), where, args, null, null, null).use { cursor ->
            val items = ArrayList<Membership>()
            while (cursor.moveToNext()) {
                GsonFactory.gson.fromJson(cursor.getString(0), Membership::class.java)?.let { items.add(it) }
            }
            items
        }
    }
}
