/*
 * Provides one process-wide Room database of cached posts, reached through postsDao.
 */
package im.grouvi.app.main.data

import android.arch.persistence.room.Database
import android.arch.persistence.room.Room
import android.arch.persistence.room.RoomDatabase
import android.content.Context

import im.grouvi.app.main.data.posts.local.PostsDao
import im.grouvi.app.main.data.posts.local.RPost

@Database(entities = [RPost::class], version = DbConfig.VERSION, exportSchema = false)
internal abstract class MuoDatabase : RoomDatabase() {

    abstract fun postsDao(): PostsDao

    companion object {

        @Volatile
        private var instance: MuoDatabase? = null

        /**
         * Uses double-checked locking: the volatile read skips the lock once the database is
         * built, and the second check stops two threads from both building it. The application
         * context keeps the singleton from holding an activity.
         */
        fun getDatabase(context: Context): MuoDatabase {
            return instance ?: synchronized(this) {
                // A schema version change that has no migration wipes the stored posts.
                instance ?: Room.databaseBuilder(
                    context.applicationContext,
                    MuoDatabase::class.java,
                    DbConfig.NAME
                )
                    .fallbackToDestructiveMigration()
                    .build()
                    .also {
                        instance = it
                    }
            }
        }
    }
}
