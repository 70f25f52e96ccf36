/*
 * Holds the database file name, schema version and posts table name for Room.
 */
package im.grouvi.app.main.data

internal object DbConfig {

    const val NAME = "muo_db"
    const val VERSION = 2

    object Posts {
        const val TABLE_NAME = "posts_table"
    }
}
