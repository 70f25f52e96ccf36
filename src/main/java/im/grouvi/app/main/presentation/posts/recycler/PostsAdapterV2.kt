/*
 * Lists posts, two optional ad slots and a trailing loading row for a RecyclerView, keeping no
 * post list of its own. The item count, the view type and the post at each position are all asked
 * of PostsViewModelV2 on every call. Binding any of the last five positions asks the view model to
 * load more. refresh then makes the list re-read everything from the view model.
 */
package im.grouvi.app.main.presentation.posts.recycler

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import im.grouvi.app.R
import im.grouvi.app.adapters.holders.AdHolder
import im.grouvi.app.adapters.holders.LoadingProgressbarViewHolder
import im.grouvi.app.main.model.post.Post
import im.grouvi.app.main.presentation.posts.PostsViewModelV2

class PostsAdapterV2(private val viewModel: PostsViewModelV2) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val oldPosts = ArrayList<Post>()
    /**
     * These distinct type ids let RecyclerView reuse a holder only for a row of the same kind.
     */
    private val typePostItem = 1
    private val typeProgress = 2
    private val typeAdFirst = 3
    private val typeAdSecond = 4

    val oldItemsCount: Int
        get() = oldPosts.size

    override fun getItemCount(): Int {
        val size = viewModel.numberOfAllItems

        // While more can load, one extra position is added: with 20 items and allLoaded false the
        // count is 21, and position 20 becomes a progress row unless an ad position or
        // hasPostAtPosition claims it.
        return size + if (!viewModel.allLoaded) 1 else 0
    }

    override fun getItemViewType(position: Int): Int {
        // Ad positions are checked before posts, so an ad slot wins even where the view model also
        // has a post.
        val firstAdPosition = viewModel.adsProvider.firstAdPosition
        if (firstAdPosition != null && firstAdPosition == position) {
            return typeAdFirst
        }
        val secondAdPosition = viewModel.adsProvider.secondAdPosition
        return if (secondAdPosition != null && secondAdPosition == position) {
            typeAdSecond
        } else {
            if (viewModel.hasPostAtPosition(position)) {
                typePostItem
            } else {
                typeProgress
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when {
            viewType == typeAdFirst -> AdHolder(
                    inflater.inflate(
                            R.layout.view_holder_ad,
                            parent,
                            false),
                    viewModel.adsProvider.firstAdUnitId)
            viewType == typeAdSecond -> AdHolder(
                    inflater.inflate(
                            R.layout.view_holder_ad,
                            parent,
                            false),
                    viewModel.adsProvider.secondAdUnitId)
            // Each lambda passes the position reported by the holder straight to the matching view
            // model handler.
            viewType == typePostItem -> PostPreviewViewHolderV2(
                    inflater.inflate(PostPreviewViewHolderV2.layoutResourceId, parent, false),
                    { viewModel.onPostClick(it) },
                    { viewModel.onMoreButtonClick(it) },
                    { viewModel.onShareButtonClick(it) }
            )
            else -> LoadingProgressbarViewHolder(inflater.inflate(
                    LoadingProgressbarViewHolder.getLayoutResourceId(),
                    parent,
                    false)
            )
        }
    }

    /**
     * This redraws every row with no item animations, because the adapter cannot tell which
     * positions changed.
     */
    fun refresh() {
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // Ad and progress holders get no data here; a null post skips bind.
        if (viewHolder is PostPreviewViewHolderV2) {
            val post = viewModel.getPostAtPosition(position)
            post?.let {
                viewHolder.bind(it, viewModel.isNewPost(it))
            }
        }
        // With itemCount 21, binding positions 16 to 20 calls loadMore, once per bind, so
        // scrolling through that range can call it several times.
        if (position >= itemCount - 5) {
            viewModel.loadMore()
        }
    }
}
