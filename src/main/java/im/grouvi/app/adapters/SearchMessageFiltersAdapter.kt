/*
 * Shows the view model's filter items as a single-type list, and a tap on a row passes its
 * position to loadMessagesByFilter.
 */
package im.grouvi.app.adapters

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import im.grouvi.app.R
import im.grouvi.app.adapters.holders.ChatFilterItemViewHolder
import im.grouvi.app.adapters.holders.ExploreItemViewHolder
import im.grouvi.app.viewmodels.BaseSearchMessagesViewModel

class SearchMessageFiltersAdapter(private val viewModel: BaseSearchMessagesViewModel)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var typeFilterItem = 0

    override fun getItemCount() = viewModel.filterItems.size

    override fun getItemViewType(position: Int) = typeFilterItem

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Every row uses the explore item layout, and the click lambda's position maps straight to
        // an index in filterItems.
        return ChatFilterItemViewHolder(
                inflater.inflate(R.layout.view_holder_explore_item, parent, false),
                { position -> viewModel.loadMessagesByFilter(position) }
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Binding happens only for ExploreItemViewHolder instances at in-range positions; any
        // other holder or position leaves the row unbound.
        if (holder is ExploreItemViewHolder && position < viewModel.filterItems.size) {
            holder.bind(viewModel.filterItems[position])
        }
    }
}
