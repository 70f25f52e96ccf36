/*
 * Holds the guide list and its paging state for GuidesFragment, exposing them through LiveData.
 * loadGuides resets everything and fetches the first page with an empty cursor. loadNext fetches
 * the next page keyed by the last guide's date, guarded so that requests don't overlap and stop
 * once the end is reached. Both route to onNextLoad, which appends results and signals the
 * adapter, or to onError, which stops paging and sets a message id when nothing is loaded.
 */
package im.grouvi.app.main.presentation.guides

import android.arch.lifecycle.MutableLiveData
import android.view.View

import im.grouvi.app.App
import im.grouvi.app.R as imR
import im.grouvi.app.core.subscribeAsync
import im.grouvi.app.main.data.guides.IGuidesRepository
import im.grouvi.app.main.model.post.PublisherPost
import im.grouvi.app.ui.SingleLiveEvent
import im.grouvi.app.viewmodels.BaseViewModel

import java.io.IOException
import java.net.UnknownHostException

class GuidesViewModel : BaseViewModel() {
    private val guides = arrayListOf<PublisherPost>()
    private lateinit var mGuidesRepository: IGuidesRepository
    /**
     * Page size: a shorter page marks the end of the list.
     */
    private val limit = 10
    private var alreadyLoading = false
    var allLoaded = false

    var infoText: Int? = null
        set(value) {
            field = value
            // Posting null too lets the fragment hide the error view, while the field keeps the
            // value for late readers.
            infoTextLiveEvent.postValue(value)
        }

    val loading = MutableLiveData<Boolean>()
    val listVisible = MutableLiveData<Int>()
    val syncAdapter = MutableLiveData<Unit>()
    fun getNumberOfAllItems() = guides.size

    val openGuideEvent = SingleLiveEvent<PublisherPost>()
    val infoTextLiveEvent = SingleLiveEvent<Int>()

    private fun onNextLoad(guides: List<PublisherPost>) {
        // With limit 10, a page of 7 sets allLoaded; a full page of 10 keeps paging open, so an
        // exactly full last page costs one more request.
        if (guides.size < limit) {
            allLoaded = true
        }
        loading.value = false
        alreadyLoading = false
        this.guides.addAll(guides)
        listVisible.value = View.VISIBLE
        syncAdapter.postValue(Unit)
    }

    private fun onError(throwable: Throwable) {
        loading.value = false
        // Paging stays stopped after a failure until loadGuides or onConnectionRestored clears the
        // flag.
        allLoaded = true
        alreadyLoading = false
        // A failure after guides are shown keeps the list and sets no message.
        if (guides.isEmpty()) {
            infoText = when (throwable) {
                is UnknownHostException -> imR.string.error_network_subtitle
                is IOException -> imR.string.error_network_subtitle
                else -> imR.string.no_connection_or_error_occurred
            }
        }
    }

    private fun loadGuides() {
        infoText = null
        allLoaded = false
        loading.value = true
        // Evaluated before the clear, so refreshing a non-empty list keeps it visible while
        // loading.
        listVisible.value = if (guides.isEmpty()) View.GONE else View.VISIBLE
        guides.clear()
        // A next page still in flight would land in the cleared list, so it is dropped.
        disposables.clear()
        alreadyLoading = false

        mGuidesRepository.getGuides("")
                .subscribeAsync(disposables, ::onNextLoad, ::onError)
    }

    fun init() {
        mGuidesRepository = App.guidesRepository
        loadGuides()
    }

    /**
     * An out-of-range position yields null instead of throwing.
     */
    fun getGuideAtPosition(position: Int): PublisherPost? = if (guides.size > position && position >= 0) guides[position] else null

    fun refresh() {
        loadGuides()
    }

    fun loadNext() {
        // A loading value of true means a first-page load is still running.
        if (!alreadyLoading && loading.value != true && !allLoaded) {
            infoText = null
            alreadyLoading = true
            // An empty list gives an empty cursor, the same one the first load uses.
            val date = guides.lastOrNull()?.date.orEmpty()
            mGuidesRepository.getGuides(date)
                    .subscribeAsync(disposables, ::onNextLoad, ::onError)
        }
    }

    fun onGuideClick(position: Int) {
        getGuideAtPosition(position)?.also { openGuideEvent.postValue(it) }
    }

    override fun onConnectionRestored() {
        // Reopens paging so a failed page is retried.
        allLoaded = false
        loadNext()
    }
}
