package im.grouvi.app.adapters.holders

import android.view.View

/**
 * A message-search filter; a tap reports the row's position.
 */
class ChatFilterItemViewHolder(itemView: View, onClick: (Int) -> Unit) : ExploreItemViewHolder(itemView) {
    init {
        itemView.setOnClickListener { onClick(adapterPosition) }
    }
}
