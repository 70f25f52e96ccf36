/*
 * Declares the apps screen's two sides: a View that shows loading, the app list or an error and
 * opens an app by package name, and a Presenter given ignored app ids.
 */
package com.gardevia.appslist.contract

import com.gardevia.appslist.model.AppEntity

interface AppsContract {

    interface View {

        fun setLoading(loading: Boolean)

        fun setApps(apps: ArrayList<AppEntity>)

        fun setError(message: String?)

        fun openApp(packageName: String)

    }

    interface Presenter {

        fun onAttach(view: View, ignoreApps: ArrayList<String>)

        fun onDetach()

        fun getApps(ignoreApps: ArrayList<String>)

        fun onAppClick(position: Int)

    }

}
