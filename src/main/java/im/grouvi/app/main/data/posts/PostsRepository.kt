package im.grouvi.app.main.data.posts

import im.grouvi.app.entity.PostCategory
import im.grouvi.app.helpers.DateHelper
import im.grouvi.app.main.data.posts.local.PostsLocalStorage
import im.grouvi.app.main.data.posts.remote.PostsRemoteStorage
import im.grouvi.app.main.model.post.Post

import io.reactivex.Maybe
import io.reactivex.Observable

import java.io.IOException
import java.util.Date

/**
 * Posts repository
 */
class PostsRepository(
        private val mRemote: PostsRemoteStorage,
        private val mLocal: PostsLocalStorage
) : IPostsRepository {

    /* ******************************************************
       +-------------------+
       | Helper methods    |
       +-------------------+
       ****************************************************** **/


    private fun remotePostFetch(id: Int): Observable<Post> {
        return mRemote.getPost(id).doOnSuccess {
            mLocal.savePost(it)
        }.toObservable()
    }

    private fun remotePostFetch(url: String): Observable<Post> {
        return mRemote.getPost(url).doOnSuccess {
            mLocal.savePost(it)
        }.toObservable()
    }

    /**
     * Getting remote posts by supplying the last loaded element date
     */
    private fun remotePostsFetch(lastDate: String): Observable<List<Post>> {
        // Posts are written to local storage before being emitted, so a later local read can find
        // them.
        return mRemote.getPosts(lastDate, false).map {
            // Supplying posts to database for cache
            mLocal.savePosts(it)
            // The original remote error is dropped. The stream fails with a plain IOException only
            // when nothing is cached; otherwise it just completes.
            return@map it
        }.toObservable().onErrorResumeNext(Observable.create<List<Post>> {
            // Checking if local storage contains data
            if (mLocal.isEmpty()) {
                // Nothing cached, so the error is passed on
                it.onError(IOException())
            } else {
                // Cached posts are available, completing without error
                it.onComplete()
            }
        })
    }

    /**
     * Getting local posts by supplying the last loaded element date
     */
    private fun localPostsFetch(lastDate: Date): Observable<List<Post>> {
        // Local storage is queried with the date as epoch milliseconds in string form. Local
        // failures become an empty result, so the remote fetch still runs.
        return mLocal.getPosts(lastDate.time.toString()).onErrorResumeNext(Maybe.empty()).toObservable()
    }

    private fun formatDate(date: Date?): String {
        // A null date, or one the helper cannot format, becomes an empty string.
        return DateHelper.formatDateForServer(date) ?: ""
    }


    /* ******************************************************
       +-------------------+
       | Public methods    |
       +-------------------+
       ****************************************************** **/


    /**
     * Getting all posts from repository
     */
    override fun getPosts(lastDate: Date?): Observable<List<Post>> {

        // concatArray subscribes in order: cached posts are emitted first, then the remote fetch
        // runs. A null lastDate means now for the local query and an empty string for the remote
        // one.
        return Observable.concatArray(
                localPostsFetch(lastDate ?: Date()),
                remotePostsFetch(formatDate(lastDate))
        )
    }

    /**
     * Getting posts of a category
     */
    override fun getCategoryPosts(category: PostCategory, lastDate: Date?): Observable<List<Post>> {

        // Goes to remote only; these posts are not cached.
        return mRemote.getCategoryPosts(category.id.toString(), formatDate(lastDate), false).toObservable()
    }

    /**
     * Fetching post by id
     */
    override fun getPost(id: Int): Observable<Post> {

        // The remote fetch runs only when nothing is cached. A post without blocks is treated as
        // incomplete and fetched again from remote.
        return mLocal.getPost(id).toObservable().switchIfEmpty(remotePostFetch(id)).switchMap {
            if (it.blocks.isEmpty()) {
                remotePostFetch(id)
            } else {
                Observable.just(it)
            }
        }
    }

    /**
     * Fetching post by url
     */
    override fun getPost(url: String): Observable<Post> {

        // Same as the id lookup: local first, and a post without blocks is refetched from remote.
        return mLocal.getPost(url).toObservable().switchIfEmpty(remotePostFetch(url)).switchMap {
            if (it.blocks.isEmpty()) {
                remotePostFetch(url)
            } else {
                Observable.just(it)
            }
        }
    }

    /**
     * Fetching trending posts
     */
    override fun getTrendingPosts(): Observable<List<Post>> {

        return mRemote.getTrendingPosts().toObservable()
    }
}
