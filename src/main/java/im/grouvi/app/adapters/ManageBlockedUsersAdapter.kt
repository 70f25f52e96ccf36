/*
 * Shows a paged list of banned group members. Each position maps directly to an index in the view
 * model's bannedMembers. Each row is an admin-ban or a spam-ban row, chosen from the member's ban
 * type. While the view model reports that not everything is loaded, one progress row follows the
 * members. Sticky section headers group the rows by ban type. Binding a row near the end asks the
 * view model to load more. Clicks from the member rows are passed back to the view model by
 * position.
 */
package im.grouvi.app.adapters

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter
import im.grouvi.app.R
import im.grouvi.app.adapters.holders.GroupAdminBlockedMemberViewHolder
import im.grouvi.app.adapters.holders.GroupSpamBlockedMemberViewHolder
import im.grouvi.app.adapters.holders.LoadingProgressbarViewHolder
import im.grouvi.app.adapters.holders.SectionHeaderViewHolder
import im.grouvi.app.viewmodels.ManageBlockedUsersViewModel

class ManageBlockedUsersAdapter(private val viewModel: ManageBlockedUsersViewModel)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
        StickyRecyclerHeadersAdapter<SectionHeaderViewHolder>,
        GroupAdminBlockedMemberViewHolder.Listener,
        GroupSpamBlockedMemberViewHolder.Listener {

    private val viewTypeProgress = 1
    private var viewTypeAdminBannedMember = 0
    private val viewTypeSpamBannedMember = 2

    /**
     * The extra slot is the progress row and stays until allLoaded is true; for example, 10
     * members not yet all loaded give 11 rows.
     */
    override fun getItemCount() = viewModel.bannedMembers.size + if (!viewModel.allLoaded) 1 else 0

    /**
     * The progress row gets Long.MAX_VALUE, so its id stays distinct from the member ids returned
     * for list positions.
     */
    override fun getItemId(position: Int) = if (position >= viewModel.bannedMembers.size)
        Long.MAX_VALUE
    else
        viewModel.bannedMembers[position].id

    override fun getItemViewType(position: Int) =
            if (position >= viewModel.bannedMembers.size)
                viewTypeProgress
            else {
                val member = viewModel.bannedMembers[position]
                if (member.banType.isSpamBanned) viewTypeSpamBannedMember else
                    viewTypeAdminBannedMember
            }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any view type other than the two member types, which here means the progress type, falls
        // through to the loading holder.
        return if (viewType == viewTypeAdminBannedMember) {
            GroupAdminBlockedMemberViewHolder(
                    inflater.inflate(GroupAdminBlockedMemberViewHolder.layoutResourceId, parent, false),
                    this)
        } else if (viewType == viewTypeSpamBannedMember) {
            GroupSpamBlockedMemberViewHolder(
                    inflater.inflate(GroupSpamBlockedMemberViewHolder.layoutResourceId, parent, false),
                    this)
        } else {
            LoadingProgressbarViewHolder(
                    inflater.inflate(LoadingProgressbarViewHolder.layoutResourceId, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is GroupAdminBlockedMemberViewHolder) {
            val member = viewModel.bannedMembers[position]
            // The admin row is also told whether this member's id is currently in
            // processingMemberIds.
            holder.bind(member, viewModel.processingMemberIds.contains(member.id))
        }

        if (holder is GroupSpamBlockedMemberViewHolder) {
            val member = viewModel.bannedMembers[position]
            holder.bind(member)
        }

        // Binding either of the last two positions triggers loadMore. With 10 members plus a
        // progress row (11 rows), binding position 9 or 10 calls it, and it runs again on every
        // rebind of those positions.
        if (position >= (itemCount - 2)) {
            viewModel.loadMore()
        }
    }

    override fun getHeaderId(position: Int): Long {
        // Spam bans share header id 1 and admin bans header id 2, so neighbouring rows of the same
        // ban type fall under one header; the progress row gets NO_ID.
        return if(position < viewModel.bannedMembers.size)
            if(viewModel.bannedMembers[position].banType.isSpamBanned) 1 else 2 else RecyclerView.NO_ID
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup): SectionHeaderViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return SectionHeaderViewHolder(
                inflater.inflate(SectionHeaderViewHolder.layoutResourceId, parent, false))
    }

    override fun onBindHeaderViewHolder(holder: SectionHeaderViewHolder, position: Int) {
        // The title is picked by the same isSpamBanned test as getHeaderId, so each header's text
        // matches its header id.
        holder.bindView(if (viewModel.bannedMembers[position].banType.isSpamBanned)
            R.string.group_group_info_pending_request_title else R.string.group_chat_blocked_users_title)
    }

    /**
     * Positions are passed through unchanged because adapter positions equal bannedMembers indices
     * in this adapter.
     */
    override fun onAdminBlockedUserClick(position: Int) {
        viewModel.onAdminBlockedUserClick(position)
    }

    override fun onButtonClick(position: Int) {
        viewModel.onAdminBlockedUserManageButtonClick(position)
    }

    override fun onSpamBlockedUserClick(position: Int) {
        viewModel.onSpamBlockedUserClick(position)
    }
}
