/*
 * Lists join requests from JoinRequestsViewModel, with a single loading row standing in for the
 * list while it has no requests. Item count, id and view type all test whether requests is empty,
 * so the adapter holds either that one progress row or one request row per entry. Request rows
 * send user clicks to onUserClick and the item with its approve flag to processRequest, and are
 * bound with whether the request's id is in processingRequestIds.
 */
package im.grouvi.app.adapters

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import im.grouvi.app.adapters.holders.JoinRequestViewHolder
import im.grouvi.app.adapters.holders.LoadingProgressbarViewHolder
import im.grouvi.app.entity.JoinRequest
import im.grouvi.app.viewmodels.JoinRequestsViewModel

class JoinRequestsAdapter(private val viewModel: JoinRequestsViewModel) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var typeRequest = 0
    private val typeProgress = 1

    override fun getItemCount(): Int {
        // Show progress indicator, if empty
        return viewModel.requests.let { if (it.isEmpty()) 1 else it.size }
    }

    override fun getItemId(position: Int): Long {
        return if (viewModel.requests.isEmpty()) {
            // A fixed id for the lone progress row, since there is no request to take one from.
            Long.MAX_VALUE
        } else viewModel.requests[position].id
    }

    /**
     * The type depends on emptiness alone, so on a non-empty list every position is a request row.
     */
    override fun getItemViewType(position: Int): Int {
        return if (viewModel.requests.isEmpty()) {
            typeProgress
        } else {
            typeRequest
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        return if (viewType == typeRequest) {
            JoinRequestViewHolder(
                    inflater.inflate(JoinRequestViewHolder.layoutResourceId, parent, false),
                    { viewModel.onUserClick(it) },
                    { item, approve -> viewModel.processRequest(item, approve) }
            )
        } else {
            LoadingProgressbarViewHolder(
                    inflater.inflate(LoadingProgressbarViewHolder.layoutResourceId, parent, false)
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is JoinRequestViewHolder -> {
                // Indexing by position holds because request rows exist only when requests is
                // non-empty, and then the count equals its size.
                viewModel.requests[position].let { request ->
                    holder.bindView(request, viewModel.processingRequestIds.contains(request.id))
                }
            }
        }
    }
}
