/*
 * Converts between a JSON object holding an "apps" array and a list of AppEntity. fromJson reads
 * each entry's title, description, image, id and url as strings and drops entries whose id is in
 * the ignore list. toJson writes the same five keys under the same array key, so its output can be
 * read back by fromJson.
 */
package com.gardevia.appslist.data

import com.gardevia.appslist.model.AppEntity
import org.json.JSONArray
import org.json.JSONObject

object AppParser {

    fun fromJson(ignore: ArrayList<String>, response: JSONObject): ArrayList<AppEntity> {
        val apps = ArrayList<AppEntity>()
        try {
            val array = response.getJSONArray(AppFields.APPS)
            val size = array.length()
            for (i in 0 until size) {
                // A non-object element throws here, outside the inner try, so the outer catch ends
                // the loop and the entries parsed so far are returned.
                val appObj = array[i] as JSONObject
                try {
                    // get throws on a missing key, so an entry lacking any field is skipped by the
                    // inner catch; toString turns a numeric id such as 7 into "7" before the
                    // ignore check.
                    val id = appObj.get(AppFields.ID).toString()
                    if (!ignore.contains(id)) {
                        val app = AppEntity(
                                appObj.get(AppFields.TITLE).toString(),
                                appObj.get(AppFields.DESCRIPTION).toString(),
                                appObj.get(AppFields.IMAGE).toString(),
                                id,
                                appObj.get(AppFields.URL).toString())
                        apps.add(app)
                    }
                } catch (e: Exception) {
                    // skip malformed app entry
                }
            }
        } catch (e: Exception) {
            // return whatever was parsed so far
        }
        return apps
    }

    fun toJson(apps: ArrayList<AppEntity>) : JSONObject {
        val response = JSONObject()
        val appsArr = JSONArray()
        for (app in apps) {
            val appObj = JSONObject()
            appObj.put(AppFields.TITLE, app.title)
            appObj.put(AppFields.DESCRIPTION, app.description)
            appObj.put(AppFields.IMAGE, app.image)
            appObj.put(AppFields.ID, app.id)
            appObj.put(AppFields.URL, app.url)
            appsArr.put(appObj)
        }
        response.put(AppFields.APPS, appsArr)
        return response
    }

}
