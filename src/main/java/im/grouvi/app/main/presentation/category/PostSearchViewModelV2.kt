/*
 * Runs the same paged search flow over an Observable source, with pages of 10 posts. Assigning
 * query clears results and state, cancels the previous subscription and loads page 1. loadMore
 * appends one page per call and stops once a page comes back smaller than limit. Subclasses supply
 * the request by overriding getPostSearchResults.
 */
package im.grouvi.app.main.presentation.category

import im.grouvi.app.R
import im.grouvi.app.core.subscribeAsync
import im.grouvi.app.main.model.post.Post
import im.grouvi.app.ui.SingleLiveEvent
import im.grouvi.app.viewmodels.BaseViewModel
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

open class PostSearchViewModelV2 : BaseViewModel() {
    val itemsLiveEvent = SingleLiveEvent<Unit>()
    val onPostClickLiveEvent = SingleLiveEvent<Post>()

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
    protected val limit: Int = 10
    /**
     * The default completes without emitting a list, so nothing is appended and page is not
     * advanced.
     */
    protected open fun getPostSearchResults(): Observable<List<Post>> = Observable.empty()
    protected var alreadyLoading = false

    protected var page = 1
    private var disposable: Disposable? = null

    fun loadMore() {
        if (alreadyLoading || allLoaded) {
            return
        }

        alreadyLoading = true

        if (!validGlobalQuery) {
            footerText = R.string.main_posts_search_min_symbols

            itemsLiveEvent.call()

            return
        }

        footerText = null

        disposable = getPostSearchResults().subscribeAsync(
            disposables,
            { posts ->
                this.posts.addAll(posts)

                // With limit 10, a page of 10 posts leaves allLoaded false and moves page on; a
                // page of 3 sets allLoaded, so later loadMore calls return at once.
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
        // posts is indexed directly, so position must fall within the current list.
        onPostClickLiveEvent.postValue(posts[position])
    }
}
