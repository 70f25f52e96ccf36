package im.grouvi.app.main.model.video

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The YouTube channel of a video.
 */
data class Channel(
        @SerializedName("title")
        @Expose
        val title: String?,
        @SerializedName("thumbnail_url")
        @Expose
        val thumbnailUrl: String?,
        @SerializedName("channel_url")
        @Expose
        val channelUrl: String?
)
