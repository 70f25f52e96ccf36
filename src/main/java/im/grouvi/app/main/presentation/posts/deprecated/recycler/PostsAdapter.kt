/*
 * Feeds a RecyclerView with a mix of post cards, two ad slots and a trailing loading row, all
 * driven by PostsViewModel. The view model supplies the item count, the ad positions, the post at
 * each position and the click handlers. While more posts remain, binding a row near the end asks
 * the view model to load the next page.
 */
package im.grouvi.app.main.presentation.posts.deprecated.recycler

import android.support.v7.widget.RecyclerView
import android.support.v7.widget.RecyclerView.ViewHolder
import android.view.LayoutInflater
import android.view.ViewGroup
import im.grouvi.app.R
import im.grouvi.app.adapters.holders.AdHolder
import im.grouvi.app.adapters.holders.LoadingProgressbarViewHolder
import im.grouvi.app.main.presentation.posts.deprecated.PostsViewModel

@Deprecated("Use new V2 version")
class PostsAdapter(private val viewModel: PostsViewModel) : RecyclerView.Adapter<ViewHolder>() {
    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder.
     */
    private val typePostItem = 1
    private val typeProgress = 2
    private val typeAdFirst = 3
    private val typeAdSecond = 4

    /**
     * One extra row is added for the loading footer until everything is loaded, e.g. 20 items with
     * more pending gives 21 rows.
     */
    override fun getItemCount() = viewModel.numberOfAllItems + (if (!viewModel.allLoaded) 1 else 0)

    /**
     * Ad positions are checked first, so an ad slot takes that position even if a post could be
     * there. Any position with neither an ad nor a post, including the footer, becomes a progress
     * row.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            viewModel.adsProvider.firstAdPosition == position -> typeAdFirst
            viewModel.adsProvider.secondAdPosition == position -> typeAdSecond
            viewModel.hasPostAtPosition(position) -> typePostItem
            else -> typeProgress
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        return when (viewType) {
            // Both ad types use the same layout and differ only in the ad unit id they are given.
            typeAdFirst -> AdHolder(inflater.inflate(R.layout.view_holder_ad, parent, false),
                adUnitId = viewModel.adsProvider.firstAdUnitId)
            typeAdSecond -> AdHolder(inflater.inflate(R.layout.view_holder_ad, parent, false),
                adUnitId = viewModel.adsProvider.secondAdUnitId)
            typePostItem -> PostPreviewViewHolder(
                itemView = inflater.inflate(PostPreviewViewHolder.layoutResourceId, parent, false),
                onClick = { viewModel.onPostClick(it) },
                onMoreButtonClick = { viewModel.onMoreButtonClick(it) },
                onShareButtonClick = { viewModel.onShareButtonClick(it) }
            )

            else -> LoadingProgressbarViewHolder(
                inflater.inflate(LoadingProgressbarViewHolder.layoutResourceId, parent, false))
        }
    }

    /**
     * Only post holders get data; if no post is found at the position, the holder keeps whatever
     * it showed before.
     */
    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        if (viewHolder is PostPreviewViewHolder) {
            viewModel.getPostAtPosition(position)?.let { post ->
                viewHolder.bind(post, viewModel.isNewPost(post))
            }
        }

        // Binding any of the last five rows triggers loadMore, e.g. with 21 rows this happens at
        // positions 16 to 20, so loadMore can be called several times in a row.
        if (position >= (itemCount - 5)) {
            viewModel.loadMore()
        }
    }
}
