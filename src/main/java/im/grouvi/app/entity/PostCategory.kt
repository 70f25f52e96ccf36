package im.grouvi.app.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A post category. Categories sort by name; two are equal when id and name are.
 */
class PostCategory : Comparable<PostCategory> {
    @SerializedName("id")
    @Expose
    var id: Int = 0
    @SerializedName("name")
    @Expose
    var name: String = ""
    @SerializedName("active")
    @Expose
    var active: Boolean = true

    override fun compareTo(other: PostCategory): Int = name.compareTo(other.name, ignoreCase = true)

    override fun equals(other: Any?): Boolean = other is PostCategory && other.id == id && other.name == name

    override fun hashCode(): Int = 31 * id + name.hashCode()
}
