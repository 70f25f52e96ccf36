package im.grouvi.app.core.database

import android.database.sqlite.SQLiteException
import im.grouvi.app.core.fromJson
import im.grouvi.app.entity.User

/**
 * The settings table that older versions kept in the local database.
 */
object SettingsManager {

    /**
     * The user stored there as JSON; null when the table or the row is missing. Logout empties
     * the database (Syncer.cleanDatabase), so a signed-out user is not brought back.
     */
    val user: User?
        get() = try {
            DatabaseHelper.use { db ->
                db.rawQuery("SELECT value FROM settings WHERE key = ?", arrayOf("user")).use {
                    if (it.moveToFirst()) it.getString(0).fromJson<User>() else null
                }
            }
        } catch (e: SQLiteException) {
            null
        }
}
