/*
 * Shows the current video's title in the list's first row. It keeps no state and sets the text on
 * every bind.
 */
package im.grouvi.app.main.presentation.player.recycler

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import im.grouvi.app.R

class VideoTitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val mTitle = itemView.findViewById<TextView>(R.id.adapter_video_title_text)

    fun onBindViewHolder(title: String){
        mTitle.text = title
    }
}
