/*
 * Source of app lists, which reports results through a success or failure callback and can store a
 * list.
 */
package com.gardevia.appslist.data

import com.gardevia.appslist.model.AppEntity

interface AppsDataSource {

    fun getApps(ignoreApps: ArrayList<String>, callback: GetAppsCallback)

    fun saveApps(apps: ArrayList<AppEntity>)

    interface GetAppsCallback {

        fun onSuccess(apps: ArrayList<AppEntity>)

        fun onFail(message: String?)

    }

}
