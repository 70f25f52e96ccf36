/*
 * Loads playlists from the repository on an IO thread, keeps the last non-empty result in a cache,
 * and drives the view's loading, list and error states on the main thread. getPlaylists serves the
 * cache when it has content, while refreshPlaylists always fetches. Both fetch through
 * fetchPlaylists, whose results reach the view through setCache and refreshView.
 */
package im.grouvi.app.main.presentation.playlist

import android.annotation.SuppressLint

import im.grouvi.app.main.data.playlist.IPlaylistRepository
import im.grouvi.app.main.model.video.Playlist

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PlaylistsPresenter(private val mRepository: IPlaylistRepository, private val mView: PlaylistsContract.View?) : PlaylistsContract.Presenter {

    /**
     * Holds only non-empty results, because setCache is called only when a fetch returns
     * something. An empty or failed fetch therefore leaves the previous playlists in place.
     */
    private val mCache: ArrayList<Playlist> = ArrayList()

    init {
        mView?.setPresenter(this)
    }

    private fun setCache(playlists: List<Playlist>) {
        mCache.clear()
        mCache.addAll(playlists)
        refreshView()
    }

    private fun refreshView() {
        if (mCache.isEmpty()) {
            mView?.hidePlaylistsView()
            mView?.showNoSubscriptions()
        } else {
            mView?.hideLoading()
            mView?.showPlaylistsView()
            // Passes the cache list itself, which later setCache calls clear and refill.
            mView?.showPlaylists(mCache)
        }
    }

    private fun showLoading() {
        mView?.showLoading()
        mView?.hideError()
        mView?.hidePlaylistsView()
    }

    /**
     * The Disposable returned by subscribe is not kept, and the annotation silences lint's warning
     * about it.
     */
    @SuppressLint("CheckResult")
    private fun fetchPlaylists() {
        mRepository.getPlaylists()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mView?.hideLoading()
                    mView?.stopRefresh()

                    // An empty result shows the empty-playlists error and leaves the cache
                    // unchanged.
                    if (it.isEmpty()) {
                        mView?.onNoPlaylists()
                    } else {
                        setCache(it)
                    }
                }, {
                    // Every error, whatever its cause, is shown as no connection: over the list
                    // when playlists are cached (a refresh), else as the full error view.
                    mView?.stopRefresh()
                    mView?.hideLoading()
                    if (mCache.isEmpty()) {
                        mView?.onNoConnection()
                    } else {
                        refreshView()
                        mView?.onRefreshNoConnection()
                    }
                })
    }

    override fun start() {
        getPlaylists()
    }

    @SuppressLint("CheckResult")
    override fun refreshPlaylists() {
        showLoading()
        fetchPlaylists()
    }

    override fun getPlaylists() {
        if (mCache.isEmpty()) {
            showLoading()
            fetchPlaylists()
        } else {
            refreshView()
        }
    }

    override fun openVideo() {

    }
}
