package im.grouvi.app.core.database

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteOpenHelper
import im.grouvi.app.App

/**
 * The messenger's local store: channels, memberships, messages (with their media attachments)
 * and cached articles, each row holding the entity as JSON. Opens are counted, so the database
 * stays open until the last user has closed it.
 */
object DatabaseHelper {
    private const val NAME = "grouvi.db"
    private const val VERSION = 1
    private val TABLES = listOf("channels", "memberships", "messages", "media_attachments", "articles")

    private var openCount = 0
    private var database: SQLiteDatabase? = null

    private val helper by lazy {
        object : SQLiteOpenHelper(App.context, NAME, null, VERSION) {
            override fun onCreate(db: SQLiteDatabase) {
                db.execSQL("CREATE TABLE channels (id INTEGER PRIMARY KEY, data TEXT NOT NULL)")
                db.execSQL("CREATE TABLE memberships (id INTEGER PRIMARY KEY, channel_id INTEGER NOT NULL, data TEXT NOT NULL)")
                db.execSQL("CREATE TABLE messages (server_id INTEGER PRIMARY KEY, channel_id INTEGER NOT NULL, " +
                        "counted_serial INTEGER NOT NULL, data TEXT NOT NULL)")
                db.execSQL("CREATE INDEX messages_channel_serial ON messages (channel_id, counted_serial)")
                db.execSQL("CREATE TABLE media_attachments (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "message_server_id INTEGER NOT NULL, channel_id INTEGER NOT NULL, " +
                        "counted_serial INTEGER NOT NULL, data TEXT NOT NULL)")
                db.execSQL("CREATE TABLE articles (id INTEGER PRIMARY KEY, url TEXT, data TEXT NOT NULL)")
            }

            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
                // Everything here is a cache of the server, so an upgrade starts empty.
                TABLES.forEach { db.execSQL("DROP TABLE IF EXISTS $it") }
                onCreate(db)
            }
        }
    }

    @Synchronized
    fun openDatabase(): SQLiteDatabase? {
        if (openCount == 0) {
            database = try {
                helper.writableDatabase
            } catch (e: SQLiteException) {
                null
            } ?: return null
        }
        openCount++
        return database
    }

    @Synchronized
    fun closeDatabase() {
        if (openCount > 0 && --openCount == 0) {
            database?.close()
            database = null
        }
    }

    /**
     * Runs block on the open database inside a transaction and closes it again.
     */
    fun <T> use(block: (SQLiteDatabase) -> T): T {
        val db = openDatabase() ?: throw SQLiteException("Cannot open $NAME")
        try {
            db.beginTransaction()
            try {
                return block(db).also { db.setTransactionSuccessful() }
            } finally {
                db.endTransaction()
            }
        } finally {
            closeDatabase()
        }
    }
}
