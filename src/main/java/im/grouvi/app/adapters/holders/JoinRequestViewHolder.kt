/*
 * Shows one pending join request with accept and reject buttons. Clicks call onUserClick or
 * onProcess with the current adapter position, and onProcess gets true for accept and false for
 * reject. bindView fills in the name, avatar and request time, and it swaps both buttons for a
 * progress indicator while the request is processing.
 */
package im.grouvi.app.adapters.holders

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import im.grouvi.app.R
import im.grouvi.app.entity.JoinRequest
import im.grouvi.app.helpers.DateHelper
import im.grouvi.app.ui.extensions.UserAvatarView

class JoinRequestViewHolder(
    itemView: View,
    private val onUserClick: (Int) -> Unit,
    private val onProcess: (Int, Boolean) -> Unit
) : RecyclerView.ViewHolder(itemView) {

    private val userWrapper: View = itemView.findViewById(R.id.group_wrapper)
    private val userAvatarView: UserAvatarView = itemView.findViewById(R.id.avatar)
    private val userNameTextView: TextView = itemView.findViewById(com.gardevia.makeuseof.R.id.username)
    private val subtitleTextView: TextView = itemView.findViewById(R.id.subtitle)

    private val acceptButton: ImageView = itemView.findViewById(R.id.accept_button)
    private val rejectButton: ImageView = itemView.findViewById(R.id.reject_button)

    private val progressView: View = itemView.findViewById(com.gardevia.makeuseof.R.id.progress_bar)

    companion object {

        val layoutResourceId: Int
            get() = R.layout.view_holder_join_request
    }

    /**
     * Listeners are set once here rather than in bindView because they read adapterPosition when
     * clicked, so a recycled holder reports its new row without being wired again.
     */
    init {
        acceptButton.setOnClickListener { onProcess(adapterPosition, true) }
        rejectButton.setOnClickListener { onProcess(adapterPosition, false) }
        userWrapper.setOnClickListener { onUserClick(adapterPosition) }
    }

    fun bindView(request: JoinRequest, inProgress: Boolean) {
        userNameTextView.text = request.user.fullName
        userAvatarView.load(request.user)
        // When requestedAt is null the subtitle is set to null, which clears any text left from an
        // earlier binding.
        subtitleTextView.text = request.requestedAt?.let { DateHelper.getFormattedDateForLastSeen(it) }

        acceptButton.visibility = if (inProgress) View.GONE else View.VISIBLE
        rejectButton.visibility = if (inProgress) View.GONE else View.VISIBLE
        progressView.visibility = if (inProgress) View.VISIBLE else View.GONE
    }
}
