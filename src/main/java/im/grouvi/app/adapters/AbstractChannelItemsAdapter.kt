package im.grouvi.app.adapters

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import im.grouvi.app.adapters.holders.SectionHeaderViewHolder
import im.grouvi.app.viewmodels.GroupsViewModel

/**
 * A titled section of defined channels, then, when the user hid any, one row that opens them.
 * Subclasses build and bind the defined rows; the header rows are done here.
 */
abstract class AbstractChannelItemsAdapter(private val viewModel: GroupsViewModel) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    abstract val definedItemsTitle: String
    abstract val hiddenItemsTitle: String

    protected val typeDefinedItem = 0
    private val typeHeader = 1
    private val typeHiddenItems = 2

    private val definedCount get() = viewModel.definedChannels.size.let { if (it > 0) it + 1 else 0 }

    override fun getItemCount() = definedCount + if (viewModel.hiddenChannels.isNotEmpty()) 1 else 0

    override fun getItemViewType(position: Int) = when {
        position == definedCount -> typeHiddenItems
        position == 0 -> typeHeader
        else -> typeDefinedItem
    }

    /** The index in definedChannels of a defined row. */
    fun definedItemOffsetPosition(position: Int) = position - 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(SectionHeaderViewHolder.layoutResourceId, parent, false)
        if (viewType == typeHiddenItems) view.setOnClickListener { viewModel.onHiddenItemsClick() }
        return SectionHeaderViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SectionHeaderViewHolder) {
            holder.bindView(if (getItemViewType(position) == typeHeader) definedItemsTitle
                    else "$hiddenItemsTitle (${viewModel.hiddenChannels.size})")
        }
    }
}
