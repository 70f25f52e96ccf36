/*
 * Fills an explore row from an ExploreItem on each bind. The class is open so subclasses can add
 * click handling.
 */
package im.grouvi.app.adapters.holders

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import im.grouvi.app.R
import im.grouvi.app.entity.ExploreItem

/**
 * An explore entry: its emoji, title and, when above 0, its counter.
 */
open class ExploreItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val emojiText: TextView = itemView.findViewById(R.id.emoji_text)
    private val titleText: TextView = itemView.findViewById(R.id.name_text)
    private val counterText: TextView = itemView.findViewById(R.id.counter_text)

    fun bind(item: ExploreItem) {
        emojiText.text = item.getEmoji(emojiText.paint)
        titleText.setText(item.getTitle())
        counterText.text = item.counter.toString()
        // The counter text is always set, but a counter of 0 or less hides it: 0 gives GONE, while
        // 3 shows "3".
        counterText.visibility = if (item.counter > 0) View.VISIBLE else View.GONE
    }
}
