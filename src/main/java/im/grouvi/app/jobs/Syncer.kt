package im.grouvi.app.jobs

import im.grouvi.app.core.database.DatabaseHelper

object Syncer {

    /**
     * Empties every table of the local messenger database, so the next user starts with nothing
     * of the last one's.
     */
    fun cleanDatabase() {
        DatabaseHelper.use { db ->
            db.rawQuery(
                "SELECT name FROM sqlite_master WHERE type = ? AND name NOT IN (?, ?)",
                arrayOf("table", "android_metadata", "sqlite_sequence")
            )
                .use { cursor -> generateSequence { if (cursor.moveToNext()) cursor.getString(0) else null }.toList() }
                .forEach { db.delete(it, null, null) }
        }
    }
}
