package com.gardevia.appslist.data.remote

import android.content.Context
import im.grouvi.app.main.data.ServerUrl
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.gardevia.appslist.data.AppParser
import com.gardevia.appslist.data.AppsDataSource
import com.gardevia.appslist.model.AppEntity

class RemoteDataSource(context: Context) : AppsDataSource {

    /**
     * getInstance keeps one instance, so all requests share this queue.
     */
    private val mQueue: RequestQueue = Volley.newRequestQueue(context)

    /**
     * Returns at once, and a listener runs later on Volley's main-thread delivery. Every error
     * calls onFail, with a null message when the error has none.
     */
    override fun getApps(ignoreApps: ArrayList<String>, callback: AppsDataSource.GetAppsCallback) {
        // load data from web in background
        val request = JsonObjectRequest(
                Request.Method.GET,
                ServerUrl.of(RemoteConfig.APPS_URL),
                null,
                Response.Listener { response ->
                    // parse apps from response json
                    val apps = AppParser.fromJson(ignoreApps, response)
                    // pass loaded data to the callback
                    callback.onSuccess(apps)
                },
                Response.ErrorListener { error ->
                    // report load error, with its message if it has one
                    callback.onFail(error.message)
                })
        // add request to queue for async processing
        mQueue.add(request)
    }

    override fun saveApps(apps: ArrayList<AppEntity>) {
        // not need to implement local storage for remote data source - use local data source
    }

    companion object {

        private var INSTANCE: AppsDataSource? = null

        /**
         * context is used only on the first call; later calls reuse the existing queue.
         */
        fun getInstance(context: Context): AppsDataSource {
            if (INSTANCE == null) {
                INSTANCE = RemoteDataSource(context)
            }
            return INSTANCE!!
        }

    }
}
