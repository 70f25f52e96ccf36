/*
 * Same footer as PostFooterHolder but for the main model Post, reading author directly; the author
 * view is hidden at creation and bind sets only its text.
 */
package im.grouvi.app.adapters.holders

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import im.grouvi.app.R
import im.grouvi.app.main.model.post.Post

import kotlinx.android.extensions.LayoutContainer

class PostFooterHolderV2(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

    init {
        containerView.findViewById<TextView>(R.id.post_author).visibility = View.GONE
    }

    fun bind(post: Post) {
        containerView.findViewById<TextView>(R.id.post_author).text = post.author
    }
}
