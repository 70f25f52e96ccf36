/*
 * Binds users and contacts into one row layout in several modes: management with a toggle, contact
 * picking, editing and display. Every public bind calls bindUser first, because it hides the
 * icons, box and spinner and clears the box's listener. Later steps then turn back on only what
 * their mode needs.
 */
package im.grouvi.app.adapters.holders

import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import im.grouvi.app.R
import im.grouvi.app.helpers.LayoutHelper
import im.grouvi.app.ui.extensions.AvatarInfo
import im.grouvi.app.ui.extensions.UserAvatarView

/**
 * One user (or contact) row. Each bind sets every view it uses and hides the others, so recycled
 * rows keep nothing from an earlier bind. Click handlers get the row's current position.
 */
class UserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val avatar: UserAvatarView = itemView.findViewById(R.id.avatar)
    private val nameText: TextView = itemView.findViewById(R.id.name_text)
    private val subtitleText: TextView = itemView.findViewById(R.id.subtitle)
    private val editIcon: View = itemView.findViewById(R.id.edit_icon)
    private val phoneIcon: View = itemView.findViewById(R.id.phone_icon)
    private val checkBox: CheckBox = itemView.findViewById(R.id.action_checkbox)
    private val progressView: View = itemView.findViewById(com.gardevia.makeuseof.R.id.progress_bar)

    private fun bindUser(name: String?, isVerified: Boolean, highlightText: String?, avatarInfo: AvatarInfo?, subtitle: CharSequence?) {
        // A verified user gets a space and a check mark after the name, e.g. "Team" becomes "Team
        // ✓". A null name counts as empty text.
        val text = name.orEmpty() + if (isVerified) " \u2713" else ""
        nameText.text = if (highlightText.isNullOrBlank()) text else LayoutHelper.getHighlightedSpannable(text, highlightText = highlightText)
        subtitleText.text = subtitle
        subtitleText.visibility = if (subtitle.isNullOrEmpty()) View.GONE else View.VISIBLE
        // The avatar is hidden only when both the avatar info and the name are null. Otherwise,
        // with no info, it is built from the name, using name.hashCode() as the id, so equal names
        // get equal ids and a null name gives 0.
        avatar.visibility = if (avatarInfo == null && name == null) View.GONE else View.VISIBLE
        avatar.load(avatarInfo ?: AvatarInfo(name, null, name.hashCode().toLong()))
        editIcon.visibility = View.GONE
        phoneIcon.visibility = View.GONE
        checkBox.visibility = View.GONE
        progressView.visibility = View.GONE
        // Clearing the listener stops a recycled row from firing a toggle left over from an
        // earlier bind.
        checkBox.setOnClickListener(null)
    }

    /**
     * While processing, the box is hidden and the spinner shows, so no second toggle can be tapped
     * until the owner binds again.
     */
    private fun bindToggle(checked: Boolean, isProcessing: Boolean, onToggle: () -> Unit) {
        checkBox.isChecked = checked
        checkBox.visibility = if (isProcessing) View.GONE else View.VISIBLE
        progressView.visibility = if (isProcessing) View.VISIBLE else View.GONE
        // The box shows the state the owner reports back, not the tap.
        checkBox.setOnClickListener { checkBox.isChecked = checked; onToggle() }
    }

    fun bindGroupMemberForManagement(name: String?, isVerified: Boolean, avatarInfo: AvatarInfo?, highlightText: String?,
                                     isAdmin: Boolean, subtitle: String?, openHandler: () -> Unit, toggleHandler: () -> Unit) {
        bindUser(name, isVerified, highlightText, avatarInfo, subtitle)
        bindToggle(isAdmin, false, toggleHandler)
        itemView.setOnClickListener { openHandler() }
    }

    fun bindForManagement(name: String?, isVerified: Boolean, highlightText: String?, userStatus: Spannable?, externalAppName: String?,
                          avatarInfo: AvatarInfo, isHidden: Boolean, isProcessing: Boolean,
                          openHandler: (Int) -> Unit, toggleHandler: (Int) -> Unit) {
        // Joins the app name and status with a middle dot, e.g. "Mail · online". If both are null,
        // the empty result becomes null.
        val subtitle = listOfNotNull(externalAppName, userStatus).joinToString(" \u00b7 ").takeIf { it.isNotEmpty() }
        // Without an app name, the status goes in as is and keeps its spans, which joinToString
        // would turn into plain text.
        bindUser(name, isVerified, highlightText, avatarInfo, if (externalAppName == null) userStatus else subtitle)
        bindToggle(isHidden, isProcessing) { toggleHandler(adapterPosition) }
        itemView.setOnClickListener { openHandler(adapterPosition) }
    }

    /**
     * A contact has no avatar info, so bindUser builds one from the name. A tap on the row or on
     * the box reports the same position, so the owner toggles in one place.
     */
    fun bindContactWithCheckbox(name: String?, number: String?, checked: Boolean, onClick: (Int) -> Unit) {
        bindUser(name, false, null, null, number)
        bindToggle(checked, false) { onClick(adapterPosition) }
        itemView.setOnClickListener { onClick(adapterPosition) }
    }

    fun bindForEditManagement(name: String?, isVerified: Boolean, highlightText: String?, avatarInfo: AvatarInfo,
                              userClicked: (Int) -> Unit, userEditClicked: (Int) -> Unit) {
        bindUser(name, isVerified, highlightText, avatarInfo, null)
        editIcon.visibility = View.VISIBLE
        editIcon.setOnClickListener { userEditClicked(adapterPosition) }
        itemView.setOnClickListener { userClicked(adapterPosition) }
    }

    fun bindForDisplay(name: String?, isVerified: Boolean, avatarInfo: AvatarInfo, hasPhone: Boolean,
                       onClick: (Int) -> Unit, onPhoneClick: (Int) -> Unit) {
        bindUser(name, isVerified, null, avatarInfo, null)
        // A GONE view gets no taps, so the listener set next fires only when hasPhone is true.
        phoneIcon.visibility = if (hasPhone) View.VISIBLE else View.GONE
        phoneIcon.setOnClickListener { onPhoneClick(adapterPosition) }
        itemView.setOnClickListener { onClick(adapterPosition) }
    }
}
