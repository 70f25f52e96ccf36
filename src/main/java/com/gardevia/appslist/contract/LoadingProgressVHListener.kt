/*
 * Receives a retry request from the loading-progress list item.
 */
package com.gardevia.appslist.contract

interface LoadingProgressVHListener {

    fun onRetry()

}
