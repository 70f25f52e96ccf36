/*
 * JSON key names that AppParser uses both to read and to write app lists.
 */
package com.gardevia.appslist.data

object AppFields {

    const val APPS = "apps"

    const val TITLE = "title"

    const val IMAGE = "image"

    const val ID = "id"

    const val DESCRIPTION = "description"

    const val URL = "url"

}
