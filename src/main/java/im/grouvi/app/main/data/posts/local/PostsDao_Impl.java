/*
 * Stores and reads post rows in posts_table of a Room database, converting each row to and from an
 * RPost. Two insertion adapters share identical bindings and differ only in conflict clause:
 * insert skips a row that violates a table constraint, and forceInsert replaces the existing row.
 * Every write runs inside a transaction opened and closed on the shared __db, and the two delete
 * statements are compiled once, then acquired and released around each call. Reads map cursor
 * columns by name and rebuild created_at through the same DateConverter used when writing. The two
 * single-post lookups return a lazy Maybe that queries on each subscription, while the list and
 * count queries run at once on the calling thread.
 */
package im.grouvi.app.main.data.posts.local;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import im.grouvi.app.main.data.converters.DateConverter;

import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The adapter fields below are raw EntityInsertionAdapter types, so passing RPost arrays to them
 * raises unchecked warnings that this silences.
 */
@SuppressWarnings("unchecked")
public class PostsDao_Impl implements PostsDao {
  /**
   * Every statement, query and transaction in this class runs against this database.
   */
  private final RoomDatabase __db;

  /**
   * One converter serves both directions: writes store fromDate(createdAt) as a long, and reads
   * turn that long back with toDate, so the two methods must remain inverses or dates will not
   * round-trip.
   */
  private final DateConverter __dateConverter = new DateConverter();

  /**
   * Backs insert(); its SQL uses INSERT OR IGNORE, so a post that conflicts with a stored row is
   * skipped and the stored row is left untouched.
   */
  private final EntityInsertionAdapter __insertionAdapterOfRPost;

  /**
   * Backs forceInsert(); its SQL uses INSERT OR REPLACE, so a conflicting stored row is removed
   * and the new post written in its place.
   */
  private final EntityInsertionAdapter __insertReplaceAdapterOfRPost;

  /**
   * Reusable statement for delete(int): acquire() hands it out, and each use must release() it
   * afterwards.
   */
  private final SharedSQLiteStatement __deleteStatement;

  /**
   * Reusable statement for deleteAll(), with the same acquire and release rule.
   */
  private final SharedSQLiteStatement __deleteAllStatement;

  public PostsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The column order in createQuery fixes the placeholder numbers 1 to 12, and bind must use
    // exactly those numbers; adding or reordering a column means changing both places, and the
    // copy in the replace adapter, together.
    this.__insertionAdapterOfRPost = new EntityInsertionAdapter<RPost>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `posts_table`(`id`,`app_id`,`guid`,`url`,`author_name`,`title`,`created_at`,`description`,`blocks`,`thumb_image`,`middle_image`,`main_image`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RPost value) {
        // id and app_id are bound as integers with no null branch, matching the getInt reads that
        // later rebuild RPost.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getAppId());
        // Each text column binds an explicit NULL when its getter returns null and uses bindString
        // only for real values, so absent fields are stored as SQL NULL and read back as null by
        // getString.
        if (value.getGuid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getGuid());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUrl());
        }
        if (value.getAuthor() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAuthor());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTitle());
        }
        // created_at is always bound as the converter's long, with no NULL branch; the getPosts
        // queries compare and sort on this stored number.
        stmt.bindLong(7, __dateConverter.fromDate(value.getCreatedAt()));
        if (value.getDescription() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDescription());
        }
        if (value.getBlocks() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getBlocks());
        }
        if (value.getThumbImage() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getThumbImage());
        }
        if (value.getMiddleImage() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getMiddleImage());
        }
        if (value.getMainImage() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getMainImage());
        }
      }
    };
    // Binding is identical to the ignore adapter; only the conflict clause differs. Because
    // REPLACE deletes the conflicting row first, every column of that row takes the new post's
    // values, including fields that are now null.
    this.__insertReplaceAdapterOfRPost = new EntityInsertionAdapter<RPost>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `posts_table`(`id`,`app_id`,`guid`,`url`,`author_name`,`title`,`created_at`,`description`,`blocks`,`thumb_image`,`middle_image`,`main_image`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RPost value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getAppId());
        if (value.getGuid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getGuid());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUrl());
        }
        if (value.getAuthor() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAuthor());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTitle());
        }
        stmt.bindLong(7, __dateConverter.fromDate(value.getCreatedAt()));
        if (value.getDescription() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDescription());
        }
        if (value.getBlocks() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getBlocks());
        }
        if (value.getThumbImage() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getThumbImage());
        }
        if (value.getMiddleImage() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getMiddleImage());
        }
        if (value.getMainImage() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getMainImage());
        }
      }
    };
    this.__deleteStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The bound integer contains no % or _, so LIKE matches only the id whose text equals it;
        // for example, 12 matches id 12 but not 112.
        final String _query = "DELETE FROM posts_table WHERE id LIKE ?";
        return _query;
      }
    };
    this.__deleteAllStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so every post of every app_id is removed.
        final String _query = "DELETE FROM posts_table";
        return _query;
      }
    };
  }

  @Override
  public void insert(RPost... posts) {
    // All posts in the batch share one transaction: if any insert throws, setTransactionSuccessful
    // is skipped and endTransaction rolls the whole batch back. An empty argument list commits an
    // empty transaction.
    __db.beginTransaction();
    try {
      __insertionAdapterOfRPost.insert(posts);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void forceInsert(RPost... posts) {
    __db.beginTransaction();
    try {
      // Same batch transaction as insert(), but conflicts overwrite stored rows instead of
      // skipping the new ones.
      __insertReplaceAdapterOfRPost.insert(posts);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(int postId) {
    // The statement is acquired before the transaction starts and released in finally only after
    // endTransaction, so it goes back for reuse even when execution throws.
    final SupportSQLiteStatement _stmt = __deleteStatement.acquire();
    __db.beginTransaction();
    try {
      _stmt.bindLong(1, postId);
      // If no row matches postId, zero rows change and no error is raised.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __deleteStatement.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    // Uses the same acquire, transaction and release order as delete(int).
    final SupportSQLiteStatement _stmt = __deleteAllStatement.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __deleteAllStatement.release(_stmt);
    }
  }

  @Override
  public Maybe<RPost> get(final int postId) {
    // The statement is acquired and bound at call time, but the query itself only runs when the
    // returned Maybe is subscribed.
    final String _sql = "SELECT * FROM posts_table WHERE id LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, postId);
    return Maybe.fromCallable(new Callable<RPost>() {
      @Override
      public RPost call() throws Exception {
        // Each subscription reruns the query with the same bound statement, so a Maybe subscribed
        // twice reads the table twice and may see different rows.
        final Cursor _cursor = __db.query(_statement);
        try {
          // Columns are located by name, so SELECT * column order does not matter;
          // getColumnIndexOrThrow throws if a named column is absent from the table.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfAppId = _cursor.getColumnIndexOrThrow("app_id");
          final int _cursorIndexOfGuid = _cursor.getColumnIndexOrThrow("guid");
          final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
          final int _cursorIndexOfAuthor = _cursor.getColumnIndexOrThrow("author_name");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
          final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
          final int _cursorIndexOfBlocks = _cursor.getColumnIndexOrThrow("blocks");
          final int _cursorIndexOfThumbImage = _cursor.getColumnIndexOrThrow("thumb_image");
          final int _cursorIndexOfMiddleImage = _cursor.getColumnIndexOrThrow("middle_image");
          final int _cursorIndexOfMainImage = _cursor.getColumnIndexOrThrow("main_image");
          final RPost _result;
          // Only the first row is mapped. With no match the callable returns null, which makes the
          // Maybe complete empty rather than emit or fail.
          if(_cursor.moveToFirst()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final int _tmpAppId;
            _tmpAppId = _cursor.getInt(_cursorIndexOfAppId);
            final String _tmpGuid;
            _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
            final String _tmpUrl;
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            final String _tmpAuthor;
            _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final Date _tmpCreatedAt;
            final long _tmp;
            // The stored long goes back through toDate, reversing the fromDate conversion used by
            // both insert adapters.
            _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
            _tmpCreatedAt = __dateConverter.toDate(_tmp);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final String _tmpBlocks;
            _tmpBlocks = _cursor.getString(_cursorIndexOfBlocks);
            final String _tmpThumbImage;
            _tmpThumbImage = _cursor.getString(_cursorIndexOfThumbImage);
            final String _tmpMiddleImage;
            _tmpMiddleImage = _cursor.getString(_cursorIndexOfMiddleImage);
            final String _tmpMainImage;
            _tmpMainImage = _cursor.getString(_cursorIndexOfMainImage);
            _result = new RPost(_tmpId,_tmpAppId,_tmpGuid,_tmpUrl,_tmpAuthor,_tmpTitle,_tmpCreatedAt,_tmpDescription,_tmpBlocks,_tmpThumbImage,_tmpMiddleImage,_tmpMainImage);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement cannot be released after call() because later subscriptions reuse it, so it
      // is released only when this callable is garbage collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Maybe<RPost> get(final String externalUrl) {
    // An exact text comparison on url; with no ORDER BY, if several rows share the url, which one
    // comes first and is returned is not fixed.
    final String _sql = "SELECT * FROM posts_table WHERE url = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null url binds NULL. In SQL, url = NULL is never true, so the Maybe completes empty.
    if (externalUrl == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, externalUrl);
    }
    return Maybe.fromCallable(new Callable<RPost>() {
      @Override
      public RPost call() throws Exception {
        // Same name-based mapping and first-row rule as the id lookup.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfAppId = _cursor.getColumnIndexOrThrow("app_id");
          final int _cursorIndexOfGuid = _cursor.getColumnIndexOrThrow("guid");
          final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
          final int _cursorIndexOfAuthor = _cursor.getColumnIndexOrThrow("author_name");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
          final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
          final int _cursorIndexOfBlocks = _cursor.getColumnIndexOrThrow("blocks");
          final int _cursorIndexOfThumbImage = _cursor.getColumnIndexOrThrow("thumb_image");
          final int _cursorIndexOfMiddleImage = _cursor.getColumnIndexOrThrow("middle_image");
          final int _cursorIndexOfMainImage = _cursor.getColumnIndexOrThrow("main_image");
          final RPost _result;
          // No matching url gives null, so the Maybe completes empty.
          if(_cursor.moveToFirst()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final int _tmpAppId;
            _tmpAppId = _cursor.getInt(_cursorIndexOfAppId);
            final String _tmpGuid;
            _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
            final String _tmpUrl;
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            final String _tmpAuthor;
            _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final Date _tmpCreatedAt;
            final long _tmp;
            _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
            _tmpCreatedAt = __dateConverter.toDate(_tmp);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final String _tmpBlocks;
            _tmpBlocks = _cursor.getString(_cursorIndexOfBlocks);
            final String _tmpThumbImage;
            _tmpThumbImage = _cursor.getString(_cursorIndexOfThumbImage);
            final String _tmpMiddleImage;
            _tmpMiddleImage = _cursor.getString(_cursorIndexOfMiddleImage);
            final String _tmpMainImage;
            _tmpMainImage = _cursor.getString(_cursorIndexOfMainImage);
            _result = new RPost(_tmpId,_tmpAppId,_tmpGuid,_tmpUrl,_tmpAuthor,_tmpTitle,_tmpCreatedAt,_tmpDescription,_tmpBlocks,_tmpThumbImage,_tmpMiddleImage,_tmpMainImage);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released on garbage collection for the same reason as the id lookup's statement.
        _statement.release();
      }
    });
  }

  @Override
  public List<RPost> getPosts(final long lastDate, final int appId,
      final int amount) {
    // Keyset paging: rows of one app_id with created_at strictly below lastDate, newest first, at
    // most amount rows. With stored values 300, 200 and 100, lastDate 250 and amount 1 return the
    // 200 row; passing 200 next returns 100. A row whose created_at equals lastDate is excluded.
    // lastDate must use the units fromDate stores. In SQLite a negative LIMIT means no limit, and
    // 0 returns nothing.
    final String _sql = "SELECT * from posts_table WHERE (created_at < ? AND app_id = ?) ORDER BY created_at DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, lastDate);
    _argIndex = 2;
    _statement.bindLong(_argIndex, appId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, amount);
    // Runs immediately on the calling thread, unlike the Maybe lookups.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfAppId = _cursor.getColumnIndexOrThrow("app_id");
      final int _cursorIndexOfGuid = _cursor.getColumnIndexOrThrow("guid");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfAuthor = _cursor.getColumnIndexOrThrow("author_name");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfBlocks = _cursor.getColumnIndexOrThrow("blocks");
      final int _cursorIndexOfThumbImage = _cursor.getColumnIndexOrThrow("thumb_image");
      final int _cursorIndexOfMiddleImage = _cursor.getColumnIndexOrThrow("middle_image");
      final int _cursorIndexOfMainImage = _cursor.getColumnIndexOrThrow("main_image");
      // The list capacity is taken from the cursor's row count, so it is filled without growing.
      final List<RPost> _result = new ArrayList<RPost>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits every row in the query's
      // order; no rows gives an empty list, never null.
      while(_cursor.moveToNext()) {
        final RPost _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpAppId;
        _tmpAppId = _cursor.getInt(_cursorIndexOfAppId);
        final String _tmpGuid;
        _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final String _tmpAuthor;
        _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final Date _tmpCreatedAt;
        final long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        _tmpCreatedAt = __dateConverter.toDate(_tmp);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final String _tmpBlocks;
        _tmpBlocks = _cursor.getString(_cursorIndexOfBlocks);
        final String _tmpThumbImage;
        _tmpThumbImage = _cursor.getString(_cursorIndexOfThumbImage);
        final String _tmpMiddleImage;
        _tmpMiddleImage = _cursor.getString(_cursorIndexOfMiddleImage);
        final String _tmpMainImage;
        _tmpMainImage = _cursor.getString(_cursorIndexOfMainImage);
        _item = new RPost(_tmpId,_tmpAppId,_tmpGuid,_tmpUrl,_tmpAuthor,_tmpTitle,_tmpCreatedAt,_tmpDescription,_tmpBlocks,_tmpThumbImage,_tmpMiddleImage,_tmpMainImage);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<RPost> getPosts(final int appId, final int amount) {
    // First page for one app: its newest amount posts with no date bound. The created_at of the
    // last returned post can then be passed as lastDate to the three-argument getPosts to fetch
    // the next page.
    final String _sql = "SELECT * from posts_table WHERE app_id = ? ORDER BY created_at DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, appId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, amount);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfAppId = _cursor.getColumnIndexOrThrow("app_id");
      final int _cursorIndexOfGuid = _cursor.getColumnIndexOrThrow("guid");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfAuthor = _cursor.getColumnIndexOrThrow("author_name");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfBlocks = _cursor.getColumnIndexOrThrow("blocks");
      final int _cursorIndexOfThumbImage = _cursor.getColumnIndexOrThrow("thumb_image");
      final int _cursorIndexOfMiddleImage = _cursor.getColumnIndexOrThrow("middle_image");
      final int _cursorIndexOfMainImage = _cursor.getColumnIndexOrThrow("main_image");
      final List<RPost> _result = new ArrayList<RPost>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RPost _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpAppId;
        _tmpAppId = _cursor.getInt(_cursorIndexOfAppId);
        final String _tmpGuid;
        _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final String _tmpAuthor;
        _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final Date _tmpCreatedAt;
        final long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        _tmpCreatedAt = __dateConverter.toDate(_tmp);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final String _tmpBlocks;
        _tmpBlocks = _cursor.getString(_cursorIndexOfBlocks);
        final String _tmpThumbImage;
        _tmpThumbImage = _cursor.getString(_cursorIndexOfThumbImage);
        final String _tmpMiddleImage;
        _tmpMiddleImage = _cursor.getString(_cursorIndexOfMiddleImage);
        final String _tmpMainImage;
        _tmpMainImage = _cursor.getString(_cursorIndexOfMainImage);
        _item = new RPost(_tmpId,_tmpAppId,_tmpGuid,_tmpUrl,_tmpAuthor,_tmpTitle,_tmpCreatedAt,_tmpDescription,_tmpBlocks,_tmpThumbImage,_tmpMiddleImage,_tmpMainImage);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int count() {
    // Counts rows across all app_id values, not just one app.
    final String _sql = "SELECT COUNT(*) FROM posts_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // COUNT(*) yields a single row, so the value is read from column 0; the else branch returns
      // 0 if the cursor is empty.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
