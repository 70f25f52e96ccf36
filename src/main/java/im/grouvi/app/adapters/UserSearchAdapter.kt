/*
 * Shows a combined search list: the view model's filtered joined direct items come first, then its
 * found users, then one footer row while more results can load or a footer message exists. Row
 * count, view type and bound data are all derived from the view model's lists and flags on each
 * call, so both lists share one position space. Sticky headers group the rows into a direct-item
 * section and a user section. Binding a row near the end calls loadMore on the view model, which
 * is how further pages are requested.
 */
package im.grouvi.app.adapters

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter

import im.grouvi.app.R
import im.grouvi.app.adapters.holders.ChannelItemViewHolder
import im.grouvi.app.adapters.holders.LoadingProgressbarViewHolder
import im.grouvi.app.adapters.holders.SearchInfoViewHolder
import im.grouvi.app.adapters.holders.SectionHeaderViewHolder
import im.grouvi.app.adapters.holders.UserViewHolder
import im.grouvi.app.ui.extensions.AvatarInfo
import im.grouvi.app.viewmodels.UserExploreViewModel

class UserSearchAdapter(private val viewModel: UserExploreViewModel) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), StickyRecyclerHeadersAdapter<SectionHeaderViewHolder> {

    /**
     * View-type codes returned by getItemViewType and matched again in onCreateViewHolder, so the
     * two methods must use the same values.
     */
    private val typeChannelItem: Int = 0
    private val typeUser = 1
    private val typeInfo = 2
    private val typeProgress = 3

    override fun getItemCount(): Int {
        // Adds a footer row unless every result is loaded and there is no message. For example, 3
        // direct items, 5 users, not all loaded gives 3 + 5 + 1 = 9 rows.
        return viewModel.filteredJoinedDirectItems.size + viewModel.users.size + if (viewModel.searchAllLoaded && viewModel.footerText == null) 0 else 1
    }

    /**
     * The ranges follow the list order: with 3 direct items and 5 users, positions 0–2 are channel
     * rows, 3–7 are user rows, and 8 is the footer. The footer shows the message if footerText is
     * set, and a progress row otherwise.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position < viewModel.filteredJoinedDirectItems.size)
            typeChannelItem
        else if (position < viewModel.filteredJoinedDirectItems.size + viewModel.users.size)
            typeUser
        else if (viewModel.footerText != null)
            typeInfo
        else
            typeProgress
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        if (viewType == typeChannelItem) {
            val view = inflater.inflate(ChannelItemViewHolder.contentResourceId, parent, false)
            // Direct items start at position 0, so the click position is passed to openItem
            // unchanged.
            return ChannelItemViewHolder(view, { position: Int -> viewModel.openItem(position) })
        } else if (viewType == typeUser) {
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
        if (viewHolder is ChannelItemViewHolder) {
            // Direct items come first, so the adapter position is also their index in the list.
            val item = viewModel.filteredJoinedDirectItems[position]
            viewHolder.bind(item, false, viewModel.query)
        } else if (viewHolder is UserViewHolder) {
            // Users are listed after the joined direct items
            val user = viewModel.users[position - viewModel.filteredJoinedDirectItems.size]

            // Both click callbacks subtract the direct-item count, the same offset used to pick
            // the user. The phone flag is true only when contactPhone is neither null nor empty.
            viewHolder.bindForDisplay(user.fullName, user.verified, AvatarInfo(user.fullName, user.avatarThumb, user.id), !user.contactPhone.isNullOrEmpty(),
                    { position -> viewModel.openUser(position - viewModel.filteredJoinedDirectItems.size) },
                    { position -> viewModel.onPhoneClick(position - viewModel.filteredJoinedDirectItems.size) }
            )
        } else if (viewHolder is SearchInfoViewHolder && viewModel.footerText != null) {
            // The !! relies on the null check in the condition above.
            viewHolder.bind(viewModel.footerText!!)
        }

        // Asks for more results when one of the last two rows is bound. With 9 rows, this happens
        // when binding position 7 or 8.
        if (position >= itemCount- 2) viewModel.loadMore()
    }

    override fun getHeaderId(position: Int): Long {
        // Every direct-item row shares id -1 and every later row shares id 1, so rows are grouped
        // into at most two sections.
        if (position >= viewModel.filteredJoinedDirectItems.size)
            return 1
        else
            return -1
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup): SectionHeaderViewHolder {
        val layout = LayoutInflater.from(parent.context).inflate(SectionHeaderViewHolder.layoutResourceId, parent, false)
        return SectionHeaderViewHolder(layout)

    }

    override fun onBindHeaderViewHolder(holder: SectionHeaderViewHolder, position: Int) {
        // Every header shows the same string, whichever section it heads.
        holder.bindView(R.string.main_contacts_search_all_contacts)
    }
}
