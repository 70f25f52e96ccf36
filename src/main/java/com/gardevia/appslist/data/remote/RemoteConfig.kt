/*
 * Holds the base address used to request the remote app list.
 */
package com.gardevia.appslist.data.remote

object RemoteConfig {

    const val APPS_URL = "https://catalog.example/apps/android/"

}
