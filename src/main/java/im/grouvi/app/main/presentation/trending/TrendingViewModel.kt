/*
 * Keeps the trending feed's state for a screen. init() binds the posts repository and starts a
 * load, and refresh() or a restored connection starts another. A successful load replaces the
 * shared posts list, newest first. A failed one sets an error text resource only if there is
 * nothing to show. LiveData fields and single events report loading, list visibility, data changes
 * and post openings to the view.
 */
package im.grouvi.app.main.presentation.trending

import android.arch.lifecycle.MutableLiveData
import android.util.Log
import android.view.View
import im.grouvi.app.App
import im.grouvi.app.R
import im.grouvi.app.core.subscribeAsync
import im.grouvi.app.main.data.posts.IPostsRepository
import im.grouvi.app.main.model.post.Post
import im.grouvi.app.ui.SingleLiveEvent
import im.grouvi.app.viewmodels.BaseViewModel
import java.io.IOException
import java.net.UnknownHostException

class TrendingViewModel : BaseViewModel() {

    private lateinit var mPostsRepository: IPostsRepository

    val posts = ArrayList<Post>()
    val loading = MutableLiveData<Boolean>()

    val listVisible = MutableLiveData<Int>()
    val syncEvent = MutableLiveData<Unit>()
    val openPostEvent = SingleLiveEvent<Post>()

    val infoTextLiveEvent = SingleLiveEvent<Int?>()

    /**
     * Every assignment, including null, is also posted to infoTextLiveEvent, so observers learn
     * when the message is cleared.
     */
    var infoText: Int? = null
        set(value) {
            field = value
            infoTextLiveEvent.postValue(value)
        }
    /**
     * Blocks a second load while one is in flight; both onNextLoad and onError reset it.
     */
    private var alreadyLoading: Boolean = false

    fun init() {
        mPostsRepository = App.postsRepository
        loadPosts()
    }


    private fun onNextLoad(posts: List<Post>) {
        Log.d("ololo", "On next posts $posts")
        alreadyLoading = false

        loading.value = false
        this.posts.clear()
        // Clearing first makes each load replace the list rather than append; sorting by createdAt
        // descending puts the newest post at position 0.
        this.posts.addAll(posts.sortedByDescending { it.createdAt })
        updatePostsVisibility()
        syncEvent.postValue(Unit)
    }

    private fun onError(t: Throwable) {
        loading.value = false
        alreadyLoading = false
        // Existing posts are kept on failure and no message is shown over them.
        if (posts.isEmpty()) {
            infoText = when (t) {
                is UnknownHostException -> R.string.error_network_subtitle
                is IOException -> R.string.error_network_subtitle
                else -> R.string.no_connection_or_error_occurred
            }
        }
    }

    private fun loadPosts() {
        // Calls made during an active load are ignored, not queued.
        if (alreadyLoading) return
        alreadyLoading = true
        // Clears any earlier error message before retrying.
        infoText = null

        loading.value = true
        updatePostsVisibility()

        mPostsRepository.getTrendingPosts()
                .subscribeAsync(disposables, ::onNextLoad, ::onError)
    }

    private fun updatePostsVisibility() {
        listVisible.value = if (posts.isEmpty()) View.GONE else View.VISIBLE
    }

    fun getPostAtPosition(position: Int): Post? {
        // Out-of-range positions give null; with 3 posts, positions 3 and -1 both return null.
        return if (posts.size > position && position >= 0)
            posts[position]
        else null
    }

    fun refresh() {
        loadPosts()
    }

    fun onPostClick(position: Int) {
        val post = getPostAtPosition(position)
        if (post != null) {
            openPostEvent.postValue(post)
        }
    }

    val numberOfAllItems: Int
        get() = posts.size

    /**
     * Reloads on reconnect, still subject to the alreadyLoading guard.
     */
    override fun onConnectionRestored() {
        refresh()
    }

}
