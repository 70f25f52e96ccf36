/*
 * Gson envelope that maps the JSON "posts" array to PublisherPost items.
 */
package im.grouvi.app.main.model.post

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PostResponse(
        @SerializedName("posts")
        @Expose
        val posts: List<PublisherPost>
)
