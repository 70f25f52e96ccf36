/*
 * Cache layer that converts between the app's Post model and the RPost Room rows. Reads go through
 * PostsDao, and the rows are then mapped to Post objects. Block lists are stored as JSON text and
 * parsed back on read. Writes replace nulls with defaults first, because the row fields are
 * non-null.
 */
package im.grouvi.app.main.data.posts.local

import com.google.gson.JsonParseException

import im.grouvi.app.GsonFactory
import im.grouvi.app.core.toJsonString
import im.grouvi.app.entity.post.PostBlock
import im.grouvi.app.helpers.DateHelper
import im.grouvi.app.main.model.post.Post

import io.reactivex.Maybe

import java.io.IOException
import java.util.Date

class PostsLocalStorage(private val postsDao: PostsDao) {

    // An empty lastDate loads the newest page; no cached posts ends in an IOException
    fun getPosts(lastDate: String, appId: Int = 17): Maybe<List<Post>> =
            Maybe.create<List<RPost>> { emitter ->
                val posts: List<RPost> = if (lastDate.isEmpty())
                    // Ten posts per page, in both branches.
                    postsDao.getPosts(appId, 10)
                else
                    postsDao.getPosts(lastDate.toLong(), appId, 10)

                // An empty page is reported as an error, not as an empty Maybe, so callers must
                // handle onError to detect the end of the cache.
                if (posts.isEmpty())
                    emitter.onError(IOException())
                else
                    emitter.onSuccess(posts)
            }.map { toPosts(it) }

    fun savePost(post: Post) {
        // Replaces any cached row with the same id, so an updated post overwrites the old one.
        postsDao.forceInsert(toRPost(post))
    }

    fun savePosts(posts: List<Post>) {
        // Uses IGNORE, so posts whose ids are already cached keep their stored version.
        postsDao.insert(*toRPosts(posts).toTypedArray())
    }

    fun getPost(id: Int): Maybe<Post> = postsDao.get(id).map { toPost(it) }
    fun getPost(url: String): Maybe<Post> = postsDao.get(url).map { toPost(it) }

    fun isEmpty(): Boolean = postsDao.count() == 0

    private fun parseBlocks(raw: String?) = try {
        // Gson returns null for null input, and the elvis operator then turns that into an empty
        // list.
        val items: List<PostBlock>? = GsonFactory.gson.fromJson(raw, PostBlockListToken().type)
        items ?: emptyList()
    } catch (e: JsonParseException) {
        // Malformed block JSON is logged and yields no blocks; the post still loads.
        e.printStackTrace()
        emptyList()
    }

    /**
     * An empty string is stored if serialization gives null.
     */
    private fun formatBlocks(blocks: List<PostBlock>) = blocks.toJsonString() ?: ""

    private fun toPosts(rPosts: List<RPost>) = rPosts.map { toPost(it) }

    private fun toRPosts(posts: List<Post>) = posts.map { toRPost(it) }

    /**
     * createdAt is turned back into a server-format string through DateHelper, while blocks are
     * parsed from JSON.
     */
    private fun toPost(rPost: RPost) =
            Post(rPost.id,
                    rPost.appId,
                    rPost.guid,
                    rPost.url,
                    rPost.author,
                    rPost.title,
                    DateHelper.formatDateForServer(rPost.createdAt),
                    rPost.description,
                    parseBlocks(rPost.blocks),
                    rPost.thumbImage,
                    rPost.middleImage,
                    rPost.mainImage)

    /**
     * Null fields get defaults: 0, an empty string, or the current time. A post without a date
     * therefore sorts among the newest.
     */
    private fun toRPost(post: Post) =
            RPost(post.id,
                    post.appId ?: 0,
                    post.guid ?: "",
                    post.url ?: "",
                    post.author ?: "",
                    post.title ?: "",
                    post.createdAt ?: Date(),
                    post.description ?: "",
                    formatBlocks(post.blocks),
                    post.thumbImage ?: "",
                    post.middleImage ?: "",
                    post.mainImage ?: "")
}
