package im.grouvi.app.viewmodels

import im.grouvi.app.core.subscribeAsync
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable

/**
 * A list loaded page by page (pages count from 1); a page shorter than pageSize ends it. Only one
 * page loads at a time, and a page that arrives after reset() is dropped.
 */
class Pager<T>(private val pageSize: Int, private val load: (page: Int, limit: Int) -> Flowable<List<T>>) {
    val items = ArrayList<T>()
    var allLoaded = false
        private set
    private var page = 1
    private var loading = false
    private var generation = 0

    fun reset() {
        items.clear()
        allLoaded = false
        page = 1
        loading = false
        generation++
    }

    fun loadMore(disposables: CompositeDisposable, onLoaded: () -> Unit, onError: (Throwable) -> Unit) {
        if (loading || allLoaded) return
        loading = true
        val current = generation
        load(page, pageSize).subscribeAsync(disposables, onNext = {
            if (current == generation) {
                items.addAll(it)
                allLoaded = it.size < pageSize
                page++
                onLoaded()
            }
        }, onError = {
            if (current == generation) onError(it)
        }, onFinished = {
            if (current == generation) loading = false
        })
    }
}
