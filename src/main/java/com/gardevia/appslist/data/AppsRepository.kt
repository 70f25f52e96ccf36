/*
 * Serves the app list from memory when it holds one. Otherwise it asks the local source and then
 * the remote source, so the callback can succeed twice: once with cached apps and again with fresh
 * ones. Fresh remote results are saved through the local source and replace the in-memory list.
 * One shared instance comes from getInstance until destroyInstance clears it.
 */
package com.gardevia.appslist.data

import com.gardevia.appslist.model.AppEntity

/**
 * Apps repository. Caching local data and get it from remote data source in the background.
 */
class AppsRepository(
        private val mLocalDataSource: AppsDataSource,
        private val mRemoteDataSource: AppsDataSource) : AppsDataSource {

    private var mApps: ArrayList<AppEntity> = ArrayList()

    override fun getApps(ignoreApps: ArrayList<String>, callback: AppsDataSource.GetAppsCallback) {
        // The in-memory list is returned whatever ignoreApps is now, so it keeps the filter used
        // when it was loaded.
        if (mApps.size > 0) {
            callback.onSuccess(mApps)
            return
        }
        // get data from local data source
        mLocalDataSource.getApps(ignoreApps, object : AppsDataSource.GetAppsCallback {

            override fun onSuccess(apps: ArrayList<AppEntity>) {
                mApps = apps
                callback.onSuccess(apps)
            }

            // A local failure is ignored; the remote request below still runs.
            override fun onFail(message: String?) {

            }

        })
        // get fresh data from remote data source
        mRemoteDataSource.getApps(ignoreApps, object : AppsDataSource.GetAppsCallback {

            override fun onSuccess(apps: ArrayList<AppEntity>) {
                // save fresh data to cache
                saveApps(apps)
                // update in-memory apps
                mApps = apps
                callback.onSuccess(apps)
            }

            override fun onFail(message: String?) {
                // A remote failure is reported only when no apps are held in memory, since
                // otherwise cached apps were already delivered.
                if (mApps.size == 0) {
                    callback.onFail(message)
                }
            }

        })
    }

    override fun saveApps(apps: ArrayList<AppEntity>) {
        mLocalDataSource.saveApps(apps)
    }

    companion object {

        private var INSTANCE: AppsDataSource? = null

        /**
         * Later calls return the first instance and ignore their arguments.
         */
        fun getInstance(local: AppsDataSource, remote: AppsDataSource): AppsDataSource {
            if (INSTANCE == null) {
                INSTANCE = AppsRepository(local, remote)
            }
            return INSTANCE!!
        }


        fun destroyInstance() {
            INSTANCE = null
        }

    }
}
