/*
 * Lists channels for management, appending one progress row while ManageAppGroupsViewModel has not
 * loaded everything. Channel rows get the view model's openChannel and toggleChannel as handlers
 * when they are created. Each bind marks the toggle as checked when the channel's id is in
 * selectedChannelIds, and shows progress when it is in processingChannelIds.
 */
package im.grouvi.app.adapters

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import im.grouvi.app.adapters.holders.ChannelViewHolder
import im.grouvi.app.adapters.holders.LoadingProgressbarViewHolder
import im.grouvi.app.viewmodels.ManageAppGroupsViewModel

class ManageAppGroupsAdapter(private val viewModel: ManageAppGroupsViewModel) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var typeChannel = 0
    private val typeProgress = 1

    override fun getItemCount(): Int {
        // Example: 12 channels not all loaded gives 13 rows; once allLoaded is true it is 12.
        return viewModel.channels.size + (if (!viewModel.allLoaded) 1 else 0)
    }

    override fun getItemViewType(position: Int): Int {
        return if (position < viewModel.channels.size) {
            typeChannel
        } else {
            typeProgress
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        return if (viewType == typeChannel) {
            // Handlers are method references on the view model, set once per holder at creation
            // rather than at each bind.
            ChannelViewHolder(
                    inflater.inflate(ChannelViewHolder.layoutResourceId, parent, false),
                    viewModel::openChannel,
                    viewModel::toggleChannel
            )
        } else {
            LoadingProgressbarViewHolder(
                    inflater.inflate(LoadingProgressbarViewHolder.layoutResourceId, parent, false)
            )
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        when (viewHolder) {
            is ChannelViewHolder -> {
                viewModel.channels[position].let { channel ->
                    viewHolder.bind(
                            channel = channel,
                            isActionChecked = viewModel.selectedChannelIds.contains(channel.id),
                            isProcessing = viewModel.processingChannelIds.contains(channel.id)
                    )
                }
            }
        }
    }
}
