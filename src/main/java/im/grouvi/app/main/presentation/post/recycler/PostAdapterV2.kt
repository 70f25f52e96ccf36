/*
 * Renders one post as a RecyclerView list: a header, one row per item the view model reports, a
 * footer when the post has an author, and a trailing progress row while the view model is loading.
 * getItemViewType maps each position to a view type, and onCreateViewHolder builds the matching
 * holder or block view. onBindViewHolder then feeds the holder either the post or the drawer at
 * position minus one. Ad rows come from the view model's ads provider, and block views are unbound
 * when they are recycled.
 */
package im.grouvi.app.main.presentation.post.recycler

import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup

import im.grouvi.app.R
import im.grouvi.app.adapters.holders.AdHolder
import im.grouvi.app.adapters.holders.LoadingCenteredProgressbarViewHolder
import im.grouvi.app.adapters.holders.PostFooterHolderV2
import im.grouvi.app.adapters.holders.PostHeaderHolderV2
import im.grouvi.app.entity.post.drawer.PostBlockImageAttachmentDrawer
import im.grouvi.app.entity.post.drawer.PostBlockImagePreviewAttachmentDrawer
import im.grouvi.app.entity.post.drawer.PostBlockVideoPreviewAttachmentDrawer
import im.grouvi.app.main.model.post.Post
import im.grouvi.app.main.presentation.post.PostViewModelV2
import im.grouvi.app.ui.extensions.PostBlockImageView
import im.grouvi.app.ui.extensions.PostBlockPreviewImageView
import im.grouvi.app.ui.extensions.PostBlockTextView
import im.grouvi.app.ui.extensions.PostBlockVideoView
import im.grouvi.app.ui.extensions.PostBlockView

class PostAdapterV2(
    private val viewModel: PostViewModelV2,
    private val postBlockViewListener: PostBlockTextView.Listener
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Null means no post rows at all. The setter is the default one, so the list reflects a new
     * value only after a notify call on the adapter.
     */
    var post: Post? = null

    /**
     * Counts header plus items plus a footer when there is an author. For example, 5 items with an
     * author give 7 rows (header 0, blocks 1 to 5, footer 6), and without an author 6 rows.
     */
    private val numberOfPostItems
        get() = if (post == null) 0 else viewModel.getNumberOfAllItems() + if (hasAuthor) 2 else 1

    private val hasAuthor: Boolean
        get() = !TextUtils.isEmpty(post?.author)

    /**
     * These view type ids must stay distinct, because onCreateViewHolder picks a holder only by
     * comparing against them.
     */
    private val viewTypeHeader = 1

    private val viewTypeTextBlock = 2

    private val viewTypeImageBlock = 3

    private val viewTypeProgress = 4

    private val viewTypeFooter = 5

    private val viewTypePreviewImageBlock = 6

    private val viewTypePreviewVideoBlock = 7

    private val typeAdFirst = 8

    private val typeAdSecond = 9

    /**
     * Each view type needs its own branch, and an unknown type falls back to the progress layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Both ad types inflate the same layout and differ only in the ad unit id taken from the
        // ads provider.
        return if (viewType == typeAdFirst) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.view_holder_ad, parent, false)
            AdHolder(view, adUnitId = viewModel.adsProvider.firstAdUnitId)
        } else if (viewType == typeAdSecond) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.view_holder_ad, parent, false)
            AdHolder(view, adUnitId = viewModel.adsProvider.secondAdUnitId)
        } else if (viewType == viewTypeHeader) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.view_holder_post_header, parent, false)
            PostHeaderHolderV2(view)
        } else if (viewType == viewTypeTextBlock) {
            // Block view types build their view in code instead of inflating a layout, and the
            // holder wraps that view directly.
            PostBlockHolderV2(
                PostBlockTextView(
                    parent.context,
                    postBlockViewListener
                )
            )
        } else if (viewType == viewTypeImageBlock) {
            PostBlockHolderV2(
                PostBlockImageView(
                    parent.context,
                    parent,
                    viewModel
                )
            )
        } else if (viewType == viewTypePreviewImageBlock) {
            PostBlockHolderV2(
                PostBlockPreviewImageView(
                    parent.context,
                    parent,
                    viewModel
                )
            )
        } else if (viewType == viewTypePreviewVideoBlock) {
            PostBlockHolderV2(
                PostBlockVideoView(
                    parent.context,
                    parent,
                    viewModel
                )
            )
        } else if (viewType == viewTypeFooter) {
            val view = LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.view_holder_post_footer,
                    parent, false
                )
            PostFooterHolderV2(view)
        } else if (viewType == viewTypeProgress) {
            val view = LayoutInflater.from(parent.context)
                .inflate(
                    LoadingCenteredProgressbarViewHolder.getLayoutResourceId(),
                    parent, false
                )
            LoadingCenteredProgressbarViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(
                    LoadingCenteredProgressbarViewHolder.getLayoutResourceId(),
                    parent, false
                )
            LoadingCenteredProgressbarViewHolder(view)
        }
    }

    override fun getItemCount(): Int {
        // While loading, one progress row is appended after all post rows, even when post is null.
        return numberOfPostItems + if (viewModel.loading) 1 else 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is PostHeaderHolderV2) {
            post?.let {
                holder.bind(it)
            }
        } else if (holder is PostBlockHolderV2) {
            // Position 0 is the header, so the block index is position minus one. Ad and progress
            // holders get no binding here.
            viewModel.getPostBlockDrawerAtPosition(position - 1)?.let {
                holder.bind(it)
            }
        } else if (holder is PostFooterHolderV2) {
            post?.let {
                holder.bind(it)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Checks run in order and the first match wins: progress at the index just past the post
        // rows, the footer at the last post row only when there is an author, then the header at
        // 0. With no post and loading, position 0 is the progress row.
        return if (viewModel.loading && position == numberOfPostItems) {
            viewTypeProgress
        } else if (hasAuthor && position == numberOfPostItems - 1) {
            viewTypeFooter
        } else if (position == 0) {
            viewTypeHeader
        } else if (viewModel.adsProvider.firstAdPosition == (position - 1)) {
            typeAdFirst
        } else if (viewModel.adsProvider.secondAdPosition == (position - 1)) {
            typeAdSecond
        } else if (
            viewModel.getPostBlockDrawerAtPosition(position - 1)
            is PostBlockImagePreviewAttachmentDrawer
        ) {
            viewTypePreviewImageBlock
        } else if (
            viewModel.getPostBlockDrawerAtPosition(position - 1)
            is PostBlockVideoPreviewAttachmentDrawer
        ) {
            viewTypePreviewVideoBlock
        } else if (
            viewModel.getPostBlockDrawerAtPosition(position - 1)
            is PostBlockImageAttachmentDrawer
        ) {
            viewTypeImageBlock
        } else {
            viewTypeTextBlock
        }
    }

    override fun onViewRecycled(viewHolder: RecyclerView.ViewHolder) {
        super.onViewRecycled(viewHolder)
        // Only block holders carry a PostBlockView that needs unbind, and the as? cast skips any
        // itemView that is not one.
        if (viewHolder is PostBlockHolderV2) {
            (viewHolder.itemView as? PostBlockView)?.unbind()
        }
    }
}
