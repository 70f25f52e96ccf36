/*
 * Specialises the shared channel-items adapter for the groups list. It supplies both section
 * titles from string resources, creates ChannelViewHolder rows for typeDefinedItem and hands every
 * other view type to the base class. Clicks and binding both pass the adapter position through
 * definedItemOffsetPosition before using it as an index into the view model's defined channels.
 */
package im.grouvi.app.adapters

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import im.grouvi.app.App
import im.grouvi.app.R
import im.grouvi.app.adapters.holders.ChannelViewHolder
import im.grouvi.app.viewmodels.GroupsViewModel

class GroupsAdapter(private val viewModel: GroupsViewModel) : AbstractChannelItemsAdapter(viewModel) {
    override val definedItemsTitle: String get() = App.s(R.string.main_groups_header_recommended)
    override val hiddenItemsTitle: String get() = App.s(R.string.main_groups_hidden_groups_title)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        return if (viewType == typeDefinedItem) {
            ChannelViewHolder(
                inflater.inflate(ChannelViewHolder.layoutResourceId, parent, false),
                { viewModel.onDefinedChannelClick(definedItemOffsetPosition(it)) }
            )
        } else {
            super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The base binding runs first for every holder; only ChannelViewHolder rows are then
        // filled in here.
        super.onBindViewHolder(viewHolder, position)

        when (viewHolder) {
            is ChannelViewHolder -> viewModel.definedChannels[definedItemOffsetPosition(position)].let {
                viewHolder.bind(it)
            }
        }
    }
}
