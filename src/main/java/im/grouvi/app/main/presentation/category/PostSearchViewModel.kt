/*
 * Pages post search results into a growing list for a search screen. Assigning query resets paging
 * state, cancels the running request and starts the first load. loadMore then fetches one page per
 * call, appending results and advancing page until a short page marks the end. Screens observe
 * itemsLiveEvent to redraw and read footerText for a status message.
 */
package im.grouvi.app.main.presentation.category

import im.grouvi.app.R
import im.grouvi.app.core.PostsManager
import im.grouvi.app.core.subscribeAsync
import im.grouvi.app.entity.Post
import im.grouvi.app.helpers.AppHelper
import im.grouvi.app.ui.SingleLiveEvent
import im.grouvi.app.viewmodels.BaseViewModel
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable

@Deprecated("Use new V2 version")
open class PostSearchViewModel : BaseViewModel() {
    val itemsLiveEvent = SingleLiveEvent<Unit>()
    val onPostClickLiveEvent = SingleLiveEvent<Post>()

    /**
     * Each assignment, even of the same text, discards earlier results; an empty query marks
     * everything loaded, so loadMore returns at once.
     */
    var query = ""
        set(query) {
            field = query
            disposable?.dispose()
            alreadyLoading = false
            footerText = null
            posts.clear()
            allLoaded = query.isEmpty()
            page = 1

            if (this.query.isNotEmpty()) {
                loadMore()
            }

            itemsLiveEvent.call()
        }

    protected open val validGlobalQuery: Boolean
        get() = query.trim().length >= 3

    var footerText: Int? = null
    var posts = ArrayList<Post>()
    var allLoaded = false
    protected val limit: Int = 20
    /**
     * This is built again on each access, so it always uses the current trimmed query and page
     * number.
     */
    protected open val postSearchResults: Flowable<List<Post>>
        get() = PostsManager.searchApi(AppHelper.postsGroupId, this.query.trim(), page = page, limit = limit)
    protected var alreadyLoading = false

    protected var page = 1
    private var disposable: Disposable? = null
    fun loadMore() {
        if (alreadyLoading || allLoaded) {
            return
        }

        alreadyLoading = true

        // A query such as " ab " trims to two characters, so the minimum-length footer is shown
        // and no request is made.
        if (!validGlobalQuery) {
            footerText = R.string.main_posts_search_min_symbols

            itemsLiveEvent.call()

            return
        }

        footerText = null

        disposable = postSearchResults.subscribeAsync(
            disposables,
            { posts ->
                this.posts.addAll(posts)

                // With limit 20, a page of 20 posts keeps paging open, while a page of 7 ends it;
                // the no-results footer appears only if nothing was ever appended.
                if (posts.size < limit) {
                    allLoaded = true

                    if (this.posts.isEmpty()) {
                        footerText = R.string.main_posts_search_no_results
                    }
                }

                page += 1

                this.itemsLiveEvent.call()
            },
            onFinished = {
                this.alreadyLoading = false
            }
        )
    }

    open fun openPost(position: Int) {
        onPostClickLiveEvent.setValue(posts[position])
    }
}
