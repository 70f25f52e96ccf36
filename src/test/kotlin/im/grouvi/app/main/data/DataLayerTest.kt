/*
 * Calls the posts, playlist and guides repositories held by App, and CategoriesManager, directly,
 * blocking on each RxJava stream. It checks paging by date, fallback to the Room cache while the
 * server is down, and failure when both cache and server are empty. The all() helper collects
 * every emission, so a test can tell a source that emitted once from one that emitted several
 * times. Server toggling and the per-test wipe of the posts table follow the same pattern as the
 * main-screen test.
 */
package im.grouvi.app.main.data

import im.grouvi.app.App
import im.grouvi.app.TestBackend
import im.grouvi.app.entity.PostCategory
import im.grouvi.app.main.data.categories.CategoriesManager
import im.grouvi.app.main.model.post.Post
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The repositories as App.onCreate builds them, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class DataLayerTest {

    companion object {
        /** Before the first App.onCreate, which builds the repositories with their base URLs. */
        @BeforeClass @JvmStatic fun startServer() = TestBackend.start()
    }

    @Before fun emptyTheCache() {
        Completable.fromAction { MuoDatabase.getDatabase(App.context).postsDao().deleteAll() }
            .subscribeOn(Schedulers.io()).blockingAwait()
    }

    @After fun tearDown() = TestBackend.start()

    /** Every emission; Room refuses queries on the main (test) thread, so this runs on io. */
    private fun <T> Observable<T>.all(): List<T> = subscribeOn(Schedulers.io()).toList().blockingGet()
    /**
     * The Single counterpart of all(), blocking on io for its one value.
     */
    private fun <T> Single<T>.get(): T = subscribeOn(Schedulers.io()).blockingGet()

    private fun ids(posts: List<Post>) = posts.map { it.id }

    @Test
    fun postsPageByDateThenTheCacheAnswersWhenTheServerIsDown() {
        // With an empty cache, single() requires exactly one emission: ten posts, newest first.
        val first = App.postsRepository.getPosts(null).all().single()
        assertEquals(10, first.size)
        assertEquals(first.sortedByDescending { it.createdAt }, first)

        // The next page is asked for by the last post's createdAt, and every post in it must be
        // strictly older, so the boundary post is not repeated.
        val next = App.postsRepository.getPosts(first.last().createdAt).all().single()
        assertEquals(10, next.size)
        assertTrue(next.all { it.createdAt!! < first.last().createdAt })

        TestBackend.stop()
        // The cache holds both pages: the first page comes from it, and the remote failure is dropped.
        assertEquals(ids(first), ids(App.postsRepository.getPosts(null).all().single()))
    }

    @Test
    fun anEmptyCacheWithTheServerDownFails() {
        TestBackend.stop()
        // materialize turns the failure into a notification so that collecting does not throw. The
        // last notification is the error, and it must be an IOException.
        val error = App.postsRepository.getPosts(null).materialize().all().last().error
        assertTrue(error is java.io.IOException)
    }

    @Test
    fun aPostByIdHasItsBlocksAndIsKeptForLater() {
        // Loading the feed first puts the post in the cache, so its id can then be fetched on its
        // own.
        val id = App.postsRepository.getPosts(null).all().flatten().first().id
        val post = App.postsRepository.getPost(id).all().single()
        assertTrue(post.blocks.isNotEmpty())
        TestBackend.stop()
        // With the server down, the same id must come back with as many blocks as before.
        assertEquals(post.blocks.size, App.postsRepository.getPost(id).all().single().blocks.size)
    }

    @Test
    fun trendingCategoryPostsPlaylistsAndGuides() {
        assertTrue(App.postsRepository.getTrendingPosts().all().flatten().isNotEmpty())

        // The last emission is taken as the fetched list.
        val categories = CategoriesManager.getCategories().all().last()
        assertTrue(categories.isNotEmpty())
        val category = categories.first()
        val posts = App.postsRepository.getCategoryPosts(category, null).all().flatten()
        assertTrue(posts.isNotEmpty())

        val playlists = App.playlistRepository.getPlaylists().get()
        // Every playlist must carry videos, and the first one must also be found again by its id.
        assertTrue(playlists.all { it.videos.isNotEmpty() })
        assertNotNull(App.playlistRepository.getPlaylist(playlists.first().id))

        val guides = App.guidesRepository.getGuides("").get()
        assertTrue(guides.isNotEmpty())
        // The !! fails if the id gives no guide, and a found guide must have the same URL as in
        // the list.
        assertEquals(guides.first().url, App.guidesRepository.getGuide(guides.first().id)!!.url)
    }

    @Test
    fun categoriesComeFromTheirCacheWhenTheServerIsDown() {
        val fetched = CategoriesManager.getCategories().all().last()
        TestBackend.stop()
        // With the server down, the very first emission must already carry the same category ids
        // in the same order.
        assertEquals(fetched.map(PostCategory::id), CategoriesManager.getCategories().all().first().map(PostCategory::id))
    }
}
