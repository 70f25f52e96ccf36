/*
 * Shows a spam-blocked member's name and avatar, and passes each tap to Listener with the row's
 * adapter position, read at tap time.
 */
package im.grouvi.app.adapters.holders

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import im.grouvi.app.R
import im.grouvi.app.entity.BannedGroupMember
import im.grouvi.app.ui.extensions.UserAvatarView

/**
 * A member blocked automatically for spam; a tap opens the messages that got them blocked.
 */
class GroupSpamBlockedMemberViewHolder(itemView: View, private val listener: Listener) : RecyclerView.ViewHolder(itemView) {

    private val nameText: TextView = itemView.findViewById(R.id.name_text)
    private val avatar: UserAvatarView = itemView.findViewById(R.id.member_avatar)

    /**
     * The position passed can be RecyclerView.NO_POSITION (-1) when the row's data was removed
     * before the tap is handled.
     */
    interface Listener {
        fun onSpamBlockedUserClick(position: Int)
    }

    companion object {
        const val layoutResourceId = R.layout.group_spam_blocked_member_element
    }

    init {
        itemView.setOnClickListener { listener.onSpamBlockedUserClick(adapterPosition) }
    }

    fun bind(member: BannedGroupMember) {
        nameText.text = member.userFullName
        avatar.load(member)
    }
}
