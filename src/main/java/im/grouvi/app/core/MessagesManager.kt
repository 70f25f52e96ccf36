package im.grouvi.app.core

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import im.grouvi.app.GsonFactory
import im.grouvi.app.core.database.DatabaseHelper
import im.grouvi.app.entity.Post
import im.grouvi.app.helpers.AppHelper
import io.reactivex.Flowable

/**
 * Channel messages (posts) kept in the local store: table messages, one row per server message,
 * ordered by its counted serial, and table media_attachments, one row per media attachment.
 */
object MessagesManager {

    /**
     * Stores (or replaces) the posts and their media attachments; emits the posts. A post that
     * names no channel belongs to the posts channel.
     */
    fun rawUpdateRx2(posts: List<Post>): Flowable<List<Post>> =
        Flowable.fromCallable {
            DatabaseHelper.use { db ->
                posts.forEach { post ->
                    val channelId = post.channelId.takeIf { it != 0L } ?: AppHelper.postsGroupId
                    val serverId = post.serverId.toString()
                    db.insertWithOnConflict("messages", null, ContentValues().apply {
                        put("server_id", post.serverId)
                        put("channel_id", channelId)
                        put("counted_serial", post.serial)
                        put("data", GsonFactory.gson.toJson(post))
                    }, SQLiteDatabase.CONFLICT_REPLACE)
                    db.delete("media_attachments", "message_server_id = ?", arrayOf(serverId))
                    post.mediaAttachments().forEach {
                        db.insert("media_attachments", null, ContentValues().apply {
                            put("message_server_id", post.serverId)
                            put("channel_id", channelId)
                            put("counted_serial", post.serial)
                            put("data", GsonFactory.gson.toJson(it))
                        })
                    }
                }
            }
            posts
        }

    fun rawDeleteAllByChannelRx2(channelId: Long): Flowable<Int> =
        delete("channel_id = ?", arrayOf(channelId.toString()))

    fun rawDeleteBeforeByChannelRx2(channelId: Long, beforeCountedSerial: Long): Flowable<Int> =
        delete("channel_id = ? AND counted_serial < ?", arrayOf(channelId.toString(), beforeCountedSerial.toString()))

    /**
     * How many stored posts of the channel are at or after toCountedSerial: the ones to refresh.
     */
    fun getUpdateInfoForPostMessagesRx2(channelId: Long, toCountedSerial: Long): Flowable<Int> =
        Flowable.fromCallable { count(channelId, ">=", toCountedSerial) }

    /**
     * Stored posts of the channel before toCountedSerial (all when null), newest first.
     */
    fun getBeforeRx2(channelId: Long, toCountedSerial: Long?, limit: Int): Flowable<List<Post>> =
        Flowable.fromCallable {
            if (toCountedSerial == null) {
                get("channel_id = ?", arrayOf(channelId.toString()), limit)
            } else {
                get("channel_id = ? AND counted_serial < ?", arrayOf(channelId.toString(), toCountedSerial.toString()), limit)
            }
        }

    /**
     * The stored post with this server id; completes empty when there is none.
     */
    fun getMessageByServerIdRx2(id: Long): Flowable<Post> = Flowable.defer {
        get("server_id = ?", arrayOf(id.toString()), 1).firstOrNull()?.let { Flowable.just(it) } ?: Flowable.empty()
    }

    fun countAfter(channelId: Long, afterCountedSerial: Long): Int = count(channelId, ">", afterCountedSerial)

    /**
     * Media attachments of the channel's stored messages in the given order ("ASC" or "DESC"),
     * one row each: _id, attachment (MediaAttachment JSON), message (the message JSON). The
     * caller keeps the database open while it uses the cursor.
     */
    fun getChannelMediaAttachmentsCursor(database: SQLiteDatabase, channelId: Long, order: String): Cursor {
        val direction = if (order.equals("DESC", true)) "DESC" else "ASC"
        return database.rawQuery(
            "SELECT a._id AS _id, a.data AS attachment, m.data AS message FROM media_attachments a " +
                    "JOIN messages m ON m.server_id = a.message_server_id " +
                    "WHERE a.channel_id = ? ORDER BY a.counted_serial $direction, a._id $direction",
            arrayOf(channelId.toString())
        )
    }

    private fun count(channelId: Long, op: String, serial: Long): Int = DatabaseHelper.use { db ->
        db.rawQuery(
            "SELECT COUNT(*) FROM messages WHERE channel_id = ? AND counted_serial $op ?",
            arrayOf(channelId.toString(), serial.toString())
        ).use { if (it.moveToFirst()) it.getInt(0) else 0 }
    }

    private fun delete(where: String, args: Array<String>): Flowable<Int> = Flowable.fromCallable {
        DatabaseHelper.use { db ->
            db.delete("media_attachments", where, args)
            db.delete("messages", where, args)
        }
    }

    private fun get(where: String, args: Array<String>, limit: Int): List<Post> = DatabaseHelper.use { db ->
        db.query("messages", arrayOf("data"), where, args, null, null, "counted_serial DESC", limit.toString()).use { cursor ->
            val posts = ArrayList<Post>()
            while (cursor.moveToNext()) {
                GsonFactory.gson.fromJson(cursor.getString(0), Post::class.java)?.let { posts.add(it) }
            }
            posts
        }
    }
}
