/*
 * A named playlist of videos as read from JSON through Gson field names.
 */
package im.grouvi.app.main.model.video

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Kotlin callers that omit videos get a new empty list.
 */
data class Playlist(
        @SerializedName("id")
        @Expose
        val id: Int,
        @SerializedName("name")
        @Expose
        val name: String?,
        @SerializedName("videos")
        @Expose
        val videos: ArrayList<Video> = ArrayList()
)
