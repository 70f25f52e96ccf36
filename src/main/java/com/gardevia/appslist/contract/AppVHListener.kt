/*
 * Receives a click on a list item, identified by its position.
 */
package com.gardevia.appslist.contract

interface AppVHListener {

    fun onClick(position: Int)

}
