/*
 * Mediates between a view and an AppsDataSource, loading the app list and caching it in memory.
 * getApps serves the cache when it is non-empty and otherwise asks the repository, wrapping the
 * request in setLoading calls and reporting failure through setError. The view is set in onAttach
 * and cleared in onDetach; every view call is null-safe, so callbacks arriving after detach only
 * update the cache.
 */
package com.gardevia.appslist.view

import com.gardevia.appslist.contract.AppsContract
import com.gardevia.appslist.data.AppsDataSource
import com.gardevia.appslist.model.AppEntity

/**
 * Presenter for muo apps
 * @property mView View for muo apps
 * @property mRepository Repository for apps
 * @property mCachedApps Cached data of apps
 */
class AppsPresenter(private var mView: AppsContract.View?,
                      private val mRepository: AppsDataSource) : AppsContract.Presenter {

    private var mCachedApps = ArrayList<AppEntity>()

    override fun getApps(ignoreApps: ArrayList<String>) {
        // An empty successful result leaves the cache empty, so the next call loads again.
        if (mCachedApps.size > 0) {
            fillView()
        } else {
            loadApps(ignoreApps)
        }
    }

    override fun onAppClick(position: Int) {
        if (mCachedApps.size > position && position >= 0) {
            mView?.openApp(mCachedApps[position].id)
        }
    }

    private fun fillView() {
        mView?.setApps(mCachedApps)
    }

    private fun loadApps(ignoreApps: ArrayList<String>) {
        mView?.setLoading(true)
        mRepository.getApps(ignoreApps, object : AppsDataSource.GetAppsCallback {

            override fun onSuccess(apps: ArrayList<AppEntity>) {
                mView?.setLoading(false)
                mCachedApps = apps
                fillView()
            }

            override fun onFail(message: String?) {
                // Runs before setError because setLoading also resets the adapter's error flag.
                mView?.setLoading(false)
                mView?.setError(message)
            }
        })
    }

    override fun onAttach(view: AppsContract.View, ignoreApps: ArrayList<String>) {
        mView = view
        getApps(ignoreApps)
    }

    override fun onDetach() {
        mView = null
    }

}
