/*
 * Opens the posts database through Room with a single table, posts_table. The open helper creates
 * or drops that table and, on open, stores the database and starts the invalidation tracker that
 * watches posts_table for PostsDao queries. clearAllTables empties the table in a transaction,
 * then checkpoints the write-ahead log and vacuums to free space. postsDao builds one
 * PostsDao_Impl on first use and returns it afterwards.
 */
package im.grouvi.app.main.data;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;

import im.grouvi.app.main.data.posts.local.PostsDao;
import im.grouvi.app.main.data.posts.local.PostsDao_Impl;

/**
 * Room implementation of MuoDatabase, found by Room.databaseBuilder through its name. The schema
 * is RPost's: posts_table with the columns in RPost's constructor order.
 */
@SuppressWarnings("unchecked")
public class MuoDatabase_Impl extends MuoDatabase {
  private volatile PostsDao _postsDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(DbConfig.VERSION) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column order and NOT NULL rules here must match the entity, or Room's schema checks and
        // the DAO's column reads go wrong.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `posts_table` (`id` INTEGER NOT NULL, `app_id` INTEGER NOT NULL, `guid` TEXT NOT NULL, `url` TEXT NOT NULL, `author_name` TEXT NOT NULL, `title` TEXT NOT NULL, `created_at` INTEGER NOT NULL, `description` TEXT NOT NULL, `blocks` TEXT NOT NULL, `thumb_image` TEXT NOT NULL, `middle_image` TEXT NOT NULL, `main_image` TEXT NOT NULL, PRIMARY KEY(`id`))");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `posts_table`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored before the tracker starts, since the tracker works against this
        // open database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
      }
    }, "", "");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only tables listed here notify observers of changes; any new table must be added too.
    return new InvalidationTracker(this, "posts_table");
  }

  @Override
  public void clearAllTables() {
    // Room refuses this call on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `posts_table`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // This runs after endTransaction because SQLite cannot VACUUM inside a transaction; the
      // inTransaction check skips the VACUUM when an outer transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public PostsDao postsDao() {
    // Double-checked locking: the volatile field lets later calls skip the lock, and the check
    // under the lock stops two threads from each building a DAO.
    if (_postsDao != null) {
      return _postsDao;
    }
    synchronized (this) {
      if (_postsDao == null) {
        _postsDao = new PostsDao_Impl(this);
      }
      return _postsDao;
    }
  }
}
