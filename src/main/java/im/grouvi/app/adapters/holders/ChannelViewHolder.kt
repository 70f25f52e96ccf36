/*
 * Binds a Channel to a row whose row taps and box taps report the adapter position to the owner.
 * The owner keeps the checked and in-progress state and passes it in on every bind; the holder
 * stores none of it.
 */
package im.grouvi.app.adapters.holders

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import im.grouvi.app.R
import im.grouvi.app.entity.Channel
import im.grouvi.app.ui.extensions.AvatarInfo
import im.grouvi.app.ui.extensions.UserAvatarView

/**
 * One channel row; with onToggle it also has a check box (e.g. hidden by the app admin) that
 * turns into a spinner while the change is sent.
 */
class ChannelViewHolder(itemView: View, onClick: (Int) -> Unit, private val onToggle: ((Int) -> Unit)? = null)
    : RecyclerView.ViewHolder(itemView) {

    private val avatar: UserAvatarView = itemView.findViewById(R.id.avatar)
    private val nameText: TextView = itemView.findViewById(R.id.name_text)
    private val checkBox: CheckBox = itemView.findViewById(R.id.action_checkbox)
    private val progressView: View = itemView.findViewById(com.gardevia.makeuseof.R.id.progress_bar)

    companion object {
        const val layoutResourceId = R.layout.view_holder_channel
    }

    init {
        itemView.setOnClickListener { onClick(adapterPosition) }
        // With no onToggle, a tap here does nothing, and bind keeps the box hidden in that case.
        checkBox.setOnClickListener { onToggle?.invoke(adapterPosition) }
    }

    fun bind(channel: Channel, isActionChecked: Boolean = false, isProcessing: Boolean = false) {
        nameText.text = channel.title
        avatar.load(AvatarInfo(channel.title, null, channel.id))
        checkBox.isChecked = isActionChecked
        // The box shows only when a toggle handler exists and no change is in flight. While
        // processing, the spinner takes its place, so the box can't be tapped again.
        checkBox.visibility = if (onToggle != null && !isProcessing) View.VISIBLE else View.GONE
        progressView.visibility = if (isProcessing) View.VISIBLE else View.GONE
    }
}
