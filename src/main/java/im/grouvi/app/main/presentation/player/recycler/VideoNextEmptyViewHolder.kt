/*
 * Shows the message for when there are no next videos. The text is set once at creation and never
 * rebound.
 */
package im.grouvi.app.main.presentation.player.recycler

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import im.grouvi.app.R

class VideoNextEmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val mEmptyText: TextView = itemView.findViewById(R.id.next_video_empty)

    init{
        mEmptyText.setText(R.string.empty_next_videos)
    }
}
