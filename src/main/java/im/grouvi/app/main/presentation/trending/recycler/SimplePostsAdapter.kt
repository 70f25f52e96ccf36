/*
 * Shows TrendingViewModel's posts as preview rows, reading count and items straight from the view
 * model's list and passing row clicks back to it by position.
 */
package im.grouvi.app.main.presentation.trending.recycler

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import im.grouvi.app.R
import im.grouvi.app.main.presentation.posts.recycler.PostPreviewViewHolderV2
import im.grouvi.app.main.presentation.trending.TrendingViewModel

class SimplePostsAdapter(private val viewModel: TrendingViewModel) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.view_holder_post_preview, parent, false)
        // Only the first callback is wired, to open a post; the other two do nothing.
        return PostPreviewViewHolderV2(view, { viewModel.onPostClick(it) }, {}, {})
    }

    /**
     * Read live from the view model, so sync() must follow any change to posts.
     */
    override fun getItemCount(): Int = viewModel.posts.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is PostPreviewViewHolderV2) {
            val post = viewModel.getPostAtPosition(position)
            if (post != null) {
                holder.bind(post, false)
            }
        }
    }

    /**
     * Redraws every row because onNextLoad replaces the whole list at once.
     */
    fun sync() {
        notifyDataSetChanged()
    }

}
