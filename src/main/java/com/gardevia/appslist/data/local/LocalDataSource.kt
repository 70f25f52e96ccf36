/*
 * Caches the app list as one JSON string in shared preferences under a fixed key and reads it back
 * through AppParser. Saving and loading log exceptions instead of passing them on. getApps calls
 * the callback only when a non-empty stored string parses; otherwise the callback is never called.
 */
package com.gardevia.appslist.data.local

import android.content.Context
import android.util.Log
import com.gardevia.appslist.data.AppParser
import com.gardevia.appslist.data.AppsDataSource
import com.gardevia.appslist.model.AppEntity
import com.gardevia.appslist.util.SharedUtil
import org.json.JSONObject

class LocalDataSource(context: Context) : AppsDataSource {

    private val SHARED_APPS = "muo_apps"

    init {
        // SharedUtil is initialised here, before any save or load uses it.
        SharedUtil.initSharedPrefs(context)
    }

    override fun saveApps(apps: ArrayList<AppEntity>) {
        try {
            SharedUtil.setStringPref(SHARED_APPS, AppParser.toJson(apps).toString())
        } catch (e : Exception) {
            Log.e("ololo", "Can't parse apps to json")
        }
    }

    override fun getApps(ignoreApps: ArrayList<String>, callback: AppsDataSource.GetAppsCallback) {
        try {
            // An empty stored value means nothing is cached yet, and no callback follows.
            if (SharedUtil.getStringPref(SHARED_APPS).isNotEmpty()) {
                val response = JSONObject(SharedUtil.getStringPref(SHARED_APPS))
                val apps = AppParser.fromJson(ignoreApps, response)
                callback.onSuccess(apps)
            }
        } catch (e: Exception) {
            Log.e("ololo", "Apps parse exception ${e.message}")
        }
    }

    companion object {

        private var INSTANCE: AppsDataSource? = null

        /**
         * The first context creates the instance; contexts passed later are ignored.
         */
        fun getInstance(context: Context): AppsDataSource {
            if (INSTANCE == null) {
                INSTANCE = LocalDataSource(context)
            }
            return INSTANCE!!
        }
    }

}
