/*
 * Shows one search-result post row: a thumbnail loaded at size 70, a title with the query
 * highlighted, and a relative creation date. A single click listener on the wrapper layout is set
 * at construction and reports adapterPosition through the adapter's onClick callback. The adapter
 * then maps that position back to a post.
 */
package im.grouvi.app.main.presentation.category.recycler

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import im.grouvi.app.R
import im.grouvi.app.core.setOnSingleClickListener
import im.grouvi.app.helpers.DateHelper
import im.grouvi.app.helpers.LayoutHelper
import im.grouvi.app.main.model.post.Post
import im.grouvi.app.ui.extensions.PostSearchAvatarView

class PostSearchViewHolderV2(itemView: View, private val onClick: (Int) -> Unit) : RecyclerView.ViewHolder(itemView) {
    private val postWrapper: LinearLayout = itemView.findViewById(R.id.post_wrapper)
    private val titleTextView: TextView = itemView.findViewById(R.id.title)
    private val subtitleTextView: TextView = itemView.findViewById(R.id.subtitle)
    private val imageView: PostSearchAvatarView = itemView.findViewById(R.id.image_view)

    init {
        // The position is read when the click happens, not when the listener is set, so it stays
        // correct after the holder is recycled for another post.
        postWrapper.setOnSingleClickListener {
            onClick.invoke(adapterPosition)
        }
    }

    fun bind(post: Post, highlightText: String) {
        imageView.loadThumb(post, 70)

        // The title here can be null, and a null title is shown as empty text with nothing to
        // highlight.
        this.titleTextView.text = LayoutHelper.getHighlightedSpannable(post.title ?: "", highlightText = highlightText)
        subtitleTextView.text = DateHelper.getRelativeDate(post.createdAt)
    }

    companion object {
        /**
         * The adapter inflates this layout before constructing the holder.
         */
        const val layoutResourceId = R.layout.view_holder_post_search
    }
}
