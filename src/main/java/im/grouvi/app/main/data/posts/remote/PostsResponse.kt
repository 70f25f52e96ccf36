/*
 * Gson envelope that unwraps the JSON "posts" array into a list of Post objects.
 */
package im.grouvi.app.main.data.posts.remote

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import im.grouvi.app.main.model.post.Post

data class PostsResponse(
        @SerializedName("posts")
        @Expose
        val posts: List<Post>
)
