/*
 * Lists the app's contacts for management, with a trailing loading row while
 * ManageAppContactsViewModel reports more to load. Each user row is bound from the view model's
 * current query and its selectedUserIds and processingUserIds sets. Its open and toggle actions go
 * straight to openUser and toggleUser. The subtitle comes from getSubtitleText, which prefers the
 * user's description over the last-seen text.
 */
package im.grouvi.app.adapters

import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.ViewGroup
import im.grouvi.app.R
import im.grouvi.app.Theme
import im.grouvi.app.adapters.holders.LoadingProgressbarViewHolder
import im.grouvi.app.adapters.holders.UserViewHolder
import im.grouvi.app.entity.User
import im.grouvi.app.helpers.LayoutHelper
import im.grouvi.app.helpers.UserHelper
import im.grouvi.app.ui.emoji.EmojiManager
import im.grouvi.app.ui.extensions.AvatarInfo
import im.grouvi.app.viewmodels.ManageAppContactsViewModel

class ManageAppContactsAdapter(private val viewModel: ManageAppContactsViewModel) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var typeUser = 0
    private val typeProgress = 1

    override fun getItemCount(): Int {
        // Example: 30 users with allLoaded false gives 31 rows, with position 30 as the progress
        // row.
        return viewModel.users.size + if (!viewModel.allLoaded) 1 else 0
    }

    override fun getItemViewType(position: Int): Int {
        // Positions below the user count are users; the only other position is the trailing
        // progress row.
        return if (position < viewModel.users.size) {
            typeUser
        } else {
            typeProgress
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        return if (viewType == typeUser) {
            UserViewHolder(
                    inflater.inflate(R.layout.view_holder_user_item, parent, false)
            )
        } else {
            LoadingProgressbarViewHolder(
                    inflater.inflate(LoadingProgressbarViewHolder.layoutResourceId, parent, false)
            )
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        when (viewHolder) {
            is UserViewHolder -> {
                viewModel.users[position].let { user ->
                    viewHolder.bindForManagement(
                            name = user.fullName,
                            isVerified = user.verified,
                            highlightText = viewModel.query,
                            userStatus = getSubtitleText(user, viewModel.query),
                            externalAppName = UserHelper.getExternalAppLabel(user.appId, user.appLabel),
                            avatarInfo = AvatarInfo(user.fullName, user.avatarThumb, user.id),
                            isHidden = viewModel.selectedUserIds.contains(user.id),
                            isProcessing = viewModel.processingUserIds.contains(user.id),
                            openHandler = viewModel::openUser,
                            toggleHandler = viewModel::toggleUser
                    )
                }
            }
        }
    }

    /**
     * Returns the description with query matches highlighted and emoji replaced in place using
     * Theme.textPaint. A null, empty or whitespace-only description falls back to lastSeenString
     * as plain text, and the result is null when that is null too.
     */
    private fun getSubtitleText(user: User, highlightText: String?): Spannable? {
        val description = user.description
        return if (description != null && description.isNotBlank()) {
            LayoutHelper.getHighlightedSpannable(description, highlightText = highlightText).also {
                EmojiManager.replaceEmoji(it, Theme.textPaint)
            }
        } else {
            user.lastSeenString?.let { SpannableString(it) }
        }
    }
}
