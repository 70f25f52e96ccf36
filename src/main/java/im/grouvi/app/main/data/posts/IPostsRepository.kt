/*
 * Contract for post lists, category posts, single posts and trending posts.
 */
package im.grouvi.app.main.data.posts

import im.grouvi.app.entity.PostCategory
import im.grouvi.app.main.model.post.Post

import io.reactivex.Observable

import java.util.Date

/**
 * Posts repository
 */
interface IPostsRepository {

    /**
     * In PostsRepository a null lastDate becomes the current time for the local query and an empty
     * date for the server.
     */
    fun getPosts(lastDate: Date?): Observable<List<Post>>

    fun getCategoryPosts(category: PostCategory, lastDate: Date?): Observable<List<Post>>

    fun getPost(id: Int): Observable<Post>

    fun getPost(url: String): Observable<Post>

    fun getTrendingPosts(): Observable<List<Post>>
}
