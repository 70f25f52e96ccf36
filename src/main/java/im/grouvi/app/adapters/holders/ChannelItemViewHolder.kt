/*
 * Binds a ChannelItem to a search-result row. The click listener is set once when the holder is
 * built and reads adapterPosition at tap time, so a recycled row reports its current position.
 */
package im.grouvi.app.adapters.holders

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import im.grouvi.app.R
import im.grouvi.app.entity.ChannelItem
import im.grouvi.app.helpers.LayoutHelper
import im.grouvi.app.ui.extensions.AvatarInfo
import im.grouvi.app.ui.extensions.UserAvatarView

/**
 * A chat in a search result: its title, with the query highlighted, and optionally its last
 * message.
 */
class ChannelItemViewHolder(itemView: View, onClick: (Int) -> Unit) : RecyclerView.ViewHolder(itemView) {

    private val avatar: UserAvatarView = itemView.findViewById(R.id.avatar)
    private val nameText: TextView = itemView.findViewById(R.id.name_text)
    private val subtitleText: TextView = itemView.findViewById(R.id.subtitle)

    companion object {
        const val contentResourceId = R.layout.view_holder_channel
    }

    init {
        itemView.setOnClickListener { onClick(adapterPosition) }
    }

    fun bind(item: ChannelItem, showLastMessage: Boolean, query: String?) {
        // orEmpty turns a null title into an empty string, so the highlighter and the avatar
        // always get non-null text. The query passed on may itself be null.
        val title = item.channel.title.orEmpty()
        nameText.text = LayoutHelper.getHighlightedSpannable(title, highlightText = query)
        avatar.load(AvatarInfo(title, null, item.channel.id))
        subtitleText.text = item.lastMessage
        // The subtitle text is set even when hidden. It shows only when the caller asks for it and
        // the last message is neither null nor empty.
        subtitleText.visibility = if (showLastMessage && !item.lastMessage.isNullOrEmpty()) View.VISIBLE else View.GONE
    }
}
