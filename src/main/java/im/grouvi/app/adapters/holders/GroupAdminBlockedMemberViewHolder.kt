/*
 * Fills one list row for a banned group member: name, avatar, who banned them and for how long.
 * Row and edit-icon clicks go to the Listener as adapter positions, and the edit icon gives way to
 * a progress indicator while the row is busy.
 */
package im.grouvi.app.adapters.holders

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import im.grouvi.app.App
import im.grouvi.app.R
import im.grouvi.app.entity.BannedGroupMember
import im.grouvi.app.helpers.DateHelper
import im.grouvi.app.ui.extensions.UserAvatarView

class GroupAdminBlockedMemberViewHolder(itemView: View, private val listener: Listener) : RecyclerView.ViewHolder(itemView) {

    private val memberNameTextView = itemView.findViewById<TextView>(R.id.name_text)
    private val bannedBy = itemView.findViewById<TextView>(R.id.banned_by)
    private val bannedUntil = itemView.findViewById<TextView>(R.id.ban_until_date)
    private val editIcon = itemView.findViewById<View>(R.id.edit_icon)
    private val memberPictureImageView = itemView.findViewById<UserAvatarView>(R.id.member_avatar)
    private val memberWrapper = itemView.findViewById<View>(R.id.member_wrapper)
    private val progressView: View = itemView.findViewById(com.gardevia.makeuseof.R.id.progress_bar)

    interface Listener {

        fun onButtonClick(position: Int)

        fun onAdminBlockedUserClick(position: Int)
    }

    companion object {

        val layoutResourceId: Int
            get() = R.layout.group_admin_blocked_member_element
    }

    fun bind(bannedMember: BannedGroupMember, inProgress: Boolean) {
        // A null unbanAt means a ban without end and shows the forever string; otherwise the date
        // is formatted as a period.
        bannedMember.unbanAt?.let { bannedUntil.text = DateHelper.getPeriod(it) } ?: let {
            bannedUntil.text = App.s(R.string.group_chat_reported_messages_forever)
        }
        bannedBy.text = App.instance.getString(R.string.by_name, bannedMember.bannerName)
        memberNameTextView.text = bannedMember.userFullName
        memberPictureImageView.load(bannedMember)
        // These listeners are set again on every bind and read adapterPosition only when clicked,
        // so they follow the row after moves; the value can be RecyclerView.NO_POSITION if the row
        // was removed.
        memberWrapper.setOnClickListener { listener.onAdminBlockedUserClick(adapterPosition) }
        editIcon.setOnClickListener { listener.onButtonClick(adapterPosition) }
        if (inProgress) {
            editIcon.visibility = View.GONE
            progressView.visibility = View.VISIBLE
        } else {
            editIcon.visibility = View.VISIBLE
            progressView.visibility = View.GONE
        }
    }

}
