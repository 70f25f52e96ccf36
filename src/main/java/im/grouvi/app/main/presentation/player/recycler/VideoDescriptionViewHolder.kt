/*
 * Shows the description row, with a caret that expands or collapses the text and a bookmark
 * toggle. The holder keeps no state of its own. The adapter passes the expanded and bookmarked
 * flags on every bind. Both clicks send adapterPosition back through their listeners, so the owner
 * can change its state and rebind this row.
 */
package im.grouvi.app.main.presentation.player.recycler

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import im.grouvi.app.R

class VideoDescriptionViewHolder(itemView: View, listener: VideoDescriptionVHListener,
                                 bookmarkListener: VideoBookmarkListener) : RecyclerView.ViewHolder(itemView) {

    private val mDescription = itemView.findViewById<TextView>(R.id.adapter_video_page_description_text)
    private val mCaret = itemView.findViewById<ImageView>(R.id.adapter_video_page_caret)
    private val mBookmarkImage = itemView.findViewById<ImageView>(R.id.adapter_video_page_bookmark)

    init{
        mCaret.setOnClickListener {
            // adapterPosition is read when the click happens, not when the holder is created.
            listener.onDescriptionExpandClick(adapterPosition)
        }

        mBookmarkImage.setOnClickListener {
            bookmarkListener.onBookmarkClicked(adapterPosition)
        }
    }

    /**
     * The text is set even while collapsed, so it is already in place when the row is expanded.
     */
    fun onBindViewHolder(description: String, expanded: Boolean, isBookmarked: Boolean){
        mDescription.text = description
        // The bookmark state is shown only through the image view's selected state.
        mBookmarkImage.isSelected = isBookmarked
        if (expanded){
            mDescription.visibility = View.VISIBLE
            mCaret.setImageResource(R.drawable.caret_up)
        } else {
            // GONE hides the text and also removes the space it took up.
            mDescription.visibility = View.GONE
            mCaret.setImageResource(R.drawable.caret_down)
        }
    }

    interface VideoDescriptionVHListener{
        fun onDescriptionExpandClick(position: Int)
    }

    interface VideoBookmarkListener{
        fun onBookmarkClicked(position: Int)
    }
}
