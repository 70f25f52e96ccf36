/*
 * Holds the post category list and drives its loading, editing and saving for the categories
 * screen. init subscribes to SyncData updates and starts the first load; each successful load
 * replaces categoriesAll wholesale and fires syncAllLiveData, while a failure sets infoLiveData to
 * a message resource. The alreadyLoading and allLoaded flags gate loadMore, and reloadAll resets
 * both before loading again. edit enters edit mode, in which toggleStatus flips a category's
 * active flag, and save sends the whole list to PostsManager before leaving edit mode.
 */
package im.grouvi.app.main.presentation.categories

import android.arch.lifecycle.MutableLiveData
import android.support.annotation.StringRes

import im.grouvi.app.R
import im.grouvi.app.backend.ApiSubscriberNewRx2
import im.grouvi.app.core.PostsManager
import im.grouvi.app.core.subscribeAsync
import im.grouvi.app.entity.PostCategory
import im.grouvi.app.entity.SyncData
import im.grouvi.app.helpers.AppHelper
import im.grouvi.app.main.data.categories.CategoriesManager
import im.grouvi.app.ui.SingleLiveEvent
import im.grouvi.app.viewmodels.BaseViewModel

import java.io.IOException
import java.net.UnknownHostException

class PostCategoriesViewModel : BaseViewModel() {

    /**
     * A result with fewer than 1000 items marks the list as fully loaded.
     */
    private val LIMIT = 1000

    private var alreadyLoading = false
    var allLoaded = false
    var editEnabled: Boolean = AppHelper.isCategoriesEditEnabled()
    var editMode = false

    private var categoriesAll: MutableList<PostCategory> = mutableListOf()

    var syncAllLiveData = SingleLiveEvent<Void>()
    var infoLiveData = MutableLiveData<Int>()
    var changedCategoryLiveData = MutableLiveData<PostCategory>()

    var errorLiveEvent = SingleLiveEvent<Int>()

    fun getCategories(): List<PostCategory> {
        // Returns every category in edit mode or when editing is disabled, otherwise only active
        // ones; e.g. with editing enabled but not in edit mode, an inactive category is left out.
        // Either way the result is a new sorted list holding the same category objects.
        return if (editMode || !editEnabled) {
            categoriesAll.sorted()
        } else {
            categoriesAll.filter { it.active }.sorted()
        }
    }

    fun init() {
        // Repeated calls, as when a recreated fragment gets the same view model, neither
        // resubscribe nor reload.
        if (inited) return

        inited = true

        subscribeAsync(SyncData.subject, subscriptions, { data ->
            val membership = data.memberships
                    .find { it.channelId == AppHelper.getPostsGroupId() }
            // Reloads only when the update holds a membership for the posts group's channel.
            if (membership != null) {
                reloadAll()
            }
        })

        loadMore()
    }

    fun loadMore(force: Boolean = false) {
        // A forced load clears allLoaded, which onError sets, so a retry can fetch again.
        if (force) allLoaded = false

        if (alreadyLoading || allLoaded ) return

        alreadyLoading = true

        subscribeAsync(
                CategoriesManager.getCategories(),
                disposables,
                {result ->
                    categoriesAll.clear()
                    // Each load replaces the list rather than appending to it.
                    categoriesAll.addAll(result)
                    // fewer items than the limit means there is nothing more to load
                    if (result.size < LIMIT) allLoaded = true
                    syncAllLiveData.call()
                },
                {throwable ->
                    alreadyLoading = false

                    // Every branch reports the same network subtitle.
                    when (throwable){
                        is UnknownHostException -> {
                            onError(R.string.error_network_subtitle)
                        }
                        is IOException -> {
                            onError(R.string.error_network_subtitle)
                        }
                        else -> {
                            onError(R.string.error_network_subtitle)
                        }
                    }
                },
                {
                    // Completion clears the in-flight flag; the error branch clears it itself.
                    alreadyLoading = false
                }
        )
    }

    /**
     * Setting allLoaded stops bottom-reached loads from retrying until a forced load or reloadAll.
     */
    private fun onError(message : Int){
        allLoaded = true
        infoLiveData.value = message
        syncAllLiveData.call()
    }

    fun toggleStatus(category : PostCategory) {
        // Ignored outside edit mode; the flag is flipped on the shared object, so the same entry
        // in categoriesAll changes too and save sends the new value.
        if (!editMode) return
        category.active = !category.active
        changedCategoryLiveData.value = category
    }


    fun edit() {
        performInLoggedInState {
            editMode = true
            syncAllLiveData.call()
        }
    }

    fun save() {
        subscribeAsync(
                PostsManager.updatePostCategories(categoriesAll),
                disposables,
                object : ApiSubscriberNewRx2<Void>(){
                    // Leaving edit mode and redrawing happen only once the update finishes.
                    override fun onFinish() {
                        editMode = false
                        syncAllLiveData.call()
                    }

                    override fun onKnownError(@StringRes message: Int) {
                        // A known error goes through onError, which also marks the list as fully
                        // loaded.
                        onError(message)
                    }
                }
        )
    }


    override fun onConnectionRestored() {
        reloadAll()
    }


    private fun reloadAll() {
        allLoaded = false
        // Clearing alreadyLoading lets a reload start even while an earlier load is still in
        // flight.
        alreadyLoading = false

        // postValue may be called from any thread; null hides the error view.
        infoLiveData.postValue(null)

        categoriesAll.clear()
        loadMore()
    }
}
