package im.grouvi.app.main.model.post

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A post of the publisher-guides API; `date` is the server date text, sent back as the paging
 * cursor.
 */
data class PublisherPost(
        @SerializedName("id")
        @Expose
        val id: Int,
        @SerializedName("url")
        @Expose
        val url: String?,
        @SerializedName("date")
        @Expose
        val date: String?,
        @SerializedName("image")
        @Expose
        val image: Image?
) {
    data class Image(
            @SerializedName("middle")
            @Expose
            val middle: String?
    )
}
