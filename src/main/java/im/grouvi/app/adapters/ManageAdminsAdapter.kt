/*
 * Shows a paged list of group members for granting or removing admin rights. It takes whole
 * snapshots of ManageAdminsViewModel.MembersData through setData and reports actions back through
 * Listener. While allLoaded is false, one loading row follows the members, and binding a member
 * row among the last five asks the listener for the next page. Each member row highlights the
 * search term, marks admins by the ADMIN role and wires its open and toggle clicks to the
 * listener. invalidateMemberView redraws a single member after it changes.
 */
package im.grouvi.app.adapters

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import im.grouvi.app.R
import im.grouvi.app.adapters.holders.LoadingProgressbarViewHolder
import im.grouvi.app.adapters.holders.UserViewHolder
import im.grouvi.app.entity.GroupMember
import im.grouvi.app.entity.MembershipRole
import im.grouvi.app.entity.User
import im.grouvi.app.ui.activities.ManageAdminsViewModel

class ManageAdminsAdapter(private val listener: Listener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    interface Listener {
        fun onBottomReached()
        fun onToggleAdmin(member: GroupMember)
        fun onOpenProfile(user: User)
    }

    companion object {
        private const val VIEW_TYPE_USER = 0
        private const val VIEW_TYPE_LOADING = 1
    }

    /**
     * Placeholder data until the first setData call.
     */
    private var data = ManageAdminsViewModel.MembersData(ArrayList(), false, null)

    /**
     * Keeps the passed object by reference and redraws every row.
     */
    fun setData(data: ManageAdminsViewModel.MembersData) {
        this.data = data
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // The row just past the last member is the loading row. It exists only when allLoaded is
        // false, because getItemCount adds it only then.
        return if (position == data.members.size) {
            VIEW_TYPE_LOADING
        } else {
            VIEW_TYPE_USER
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        return if (viewType == VIEW_TYPE_USER) {
            UserViewHolder(
                    inflater.inflate(R.layout.view_holder_user_item, parent, false)
            )
        } else {
            LoadingProgressbarViewHolder(
                    inflater.inflate(LoadingProgressbarViewHolder.layoutResourceId, parent, false)
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is LoadingProgressbarViewHolder -> {
                holder.bind(true)
            }
            is UserViewHolder -> {
                val member = data.members[position]
                holder.bindGroupMemberForManagement(
                        name = member.userFullName,
                        isVerified = member.verified,
                        avatarInfo = member.avatarInfo,
                        highlightText = data.searchTerm,
                        isAdmin = member.role == MembershipRole.ADMIN,
                        subtitle = member.significantTextForManagement,
                        openHandler = { member.user?.let { listener.onOpenProfile(it) } },
                        toggleHandler = { listener.onToggleAdmin(member) }
                )

                // Trigger loading next page
                if (position >= itemCount - 5) {
                    // This fires for each member row among the last five rows as they bind. For example,
                    // with 20 members plus the loader, itemCount is 21, so positions 16 to 19 each
                    // call it, and the listener must tolerate repeated calls.
                    listener.onBottomReached()
                }
            }
        }
    }

    override fun getItemCount(): Int = data.members.size + if (!data.allLoaded) 1 else 0

    /**
     * Finds the row by equality with indexOf, stores the passed instance in that slot and redraws
     * only that row. A member not in the list is ignored.
     */
    fun invalidateMemberView(member: GroupMember) {
        val index = data.members.indexOf(member)
        if (index >= 0) {
            data.members.set(index, member)
            notifyItemChanged(index)
        }
    }

}
