package im.grouvi.app.main.model.video

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * A YouTube video of a playlist; `videoId` is the YouTube id, `duration` is in seconds.
 */
data class Video(
        @SerializedName("id")
        @Expose
        val id: Int,
        @SerializedName("video_id")
        @Expose
        val videoId: String?,
        @SerializedName("title")
        @Expose
        val title: String,
        @SerializedName("description")
        @Expose
        val description: String,
        @SerializedName("channel")
        @Expose
        val channel: Channel,
        @SerializedName("view_count")
        @Expose
        val viewCount: Int,
        @SerializedName("published_at")
        @Expose
        val publishedAt: Date,
        @SerializedName("thumbnail_url")
        @Expose
        val thumbnailUrl: String?,
        @SerializedName("duration")
        @Expose
        val duration: Int
)
