/*
 * Shows a paged list of users from the view model, followed by one extra row while the list is not
 * fully loaded. The extra row shows footerText if it is set, and a progress indicator otherwise.
 * Binding a row close to the end calls loadMore, so the view model fetches further pages as the
 * user scrolls. Row count and types are read from the view model on each call.
 */
package im.grouvi.app.adapters

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import im.grouvi.app.R
import im.grouvi.app.adapters.holders.LoadingProgressbarViewHolder
import im.grouvi.app.adapters.holders.SearchInfoViewHolder
import im.grouvi.app.adapters.holders.UserViewHolder
import im.grouvi.app.ui.extensions.AvatarInfo
import im.grouvi.app.viewmodels.UsersListViewModel

class UsersListAdapter(private val viewModel: UsersListViewModel) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val typeUser: Int = 0
    private val typeInfo = 1
    private val typeProgress = 2

    override fun getItemCount(): Int {
        // The extra row depends only on allLoaded. Once allLoaded is true, footerText is not shown
        // even if it is set.
        return viewModel.users.size + if (viewModel.allLoaded) 0 else 1
    }

    /**
     * Positions below users.size are users. The single position after them is the footer row.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position < viewModel.users.size)
            typeUser
        else if (viewModel.footerText != null)
            typeInfo
        else
            typeProgress
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        if (viewType == typeUser) {
            val view = inflater.inflate(R.layout.view_holder_user_item, parent, false)
            return UserViewHolder(view)
        } else if (viewType == typeInfo) {
            val view = inflater.inflate(SearchInfoViewHolder.layoutResourceId, parent, false)
            return SearchInfoViewHolder(view)
        } else {
            val view = inflater.inflate(LoadingProgressbarViewHolder.layoutResourceId, parent, false)
            return LoadingProgressbarViewHolder(view)
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is UserViewHolder) {
            // Users start at position 0, so the position indexes the list directly and is passed
            // to the click callbacks unchanged.
            val user = viewModel.users[position]
            viewHolder.bindForDisplay(user.fullName, user.verified, AvatarInfo(user.fullName, user.avatarThumb, user.id), !user.contactPhone.isNullOrEmpty(),
                    { position -> viewModel.onUserClick(position) },
                    { position -> viewModel.onPhoneClick(position) }
            )
        } else if (viewHolder is SearchInfoViewHolder && viewModel.footerText != null) {
            viewHolder.bind(viewModel.footerText!!)
        }
        // Prefetches when binding any of the last seven rows. With 20 users not all loaded, there
        // are 21 rows, so binding positions 14 to 20 calls loadMore.
        if (position >= itemCount- 7) viewModel.loadMore()
    }
}
