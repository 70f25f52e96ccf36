/*
 * Room queries for the posts cache. Reads return pages ordered newest first and are always
 * filtered by app. Writes either keep rows already stored or overwrite them.
 */
package im.grouvi.app.main.data.posts.local

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query

import io.reactivex.Maybe

@Dao
interface PostsDao {

    /**
     * First page: the newest `limit` posts of one app.
     */
    @Query("SELECT * from posts_table WHERE app_id = :appId ORDER BY created_at DESC LIMIT :limit")
    fun getPosts(appId: Int, limit: Int): List<RPost>

    /**
     * Later pages use created_at as a cursor. Only posts strictly older than lastDate are
     * returned, so a post that shares the cursor's timestamp is skipped.
     */
    @Query("SELECT * from posts_table WHERE (created_at < :lastDate AND app_id = :appId) ORDER BY created_at DESC LIMIT :limit")
    fun getPosts(lastDate: Long, appId: Int, limit: Int): List<RPost>

    /**
     * IGNORE leaves an existing row with the same id untouched, so cached copies are not
     * overwritten.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(vararg posts: RPost)

    /**
     * REPLACE overwrites any row with the same id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun forceInsert(vararg posts: RPost)

    @Query("DELETE FROM posts_table WHERE id LIKE :id")
    fun delete(id: Int)

    @Query("SELECT * FROM posts_table WHERE id LIKE :id")
    fun get(id: Int): Maybe<RPost>

    @Query("SELECT * FROM posts_table WHERE url = :url")
    fun get(url: String): Maybe<RPost>

    @Query("SELECT COUNT(*) FROM posts_table")
    fun count(): Int

    @Query("DELETE FROM posts_table")
    fun deleteAll()

}
