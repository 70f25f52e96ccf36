/*
 * Lays out a post as a single RecyclerView list. Rows come from the view model's block drawers and
 * ad slots, then an optional author footer, then a progress row. getItemViewType picks each row's
 * kind, in order: progress, footer, first ad, second ad, then the drawer's class.
 * onCreateViewHolder builds the matching holder, and onBindViewHolder fills it from the same
 * position. Post and the view model's loading flag feed the counts, so the adapter must be
 * notified when either changes.
 */
package im.grouvi.app.main.presentation.post.deprecated

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import im.grouvi.app.R
import im.grouvi.app.adapters.holders.AdHolder
import im.grouvi.app.adapters.holders.LoadingCenteredProgressbarViewHolder
import im.grouvi.app.adapters.holders.PostFooterHolder
import im.grouvi.app.entity.Post
import im.grouvi.app.entity.post.drawer.PostBlockImageAttachmentDrawer
import im.grouvi.app.entity.post.drawer.PostBlockImagePreviewAttachmentDrawer
import im.grouvi.app.entity.post.drawer.PostBlockVideoPreviewAttachmentDrawer
import im.grouvi.app.main.presentation.post.recycler.PostBlockHolderV2
import im.grouvi.app.ui.extensions.PostBlockImageView
import im.grouvi.app.ui.extensions.PostBlockPreviewImageView
import im.grouvi.app.ui.extensions.PostBlockTextView
import im.grouvi.app.ui.extensions.PostBlockVideoView
import im.grouvi.app.ui.extensions.PostBlockView

/**
 * PostAdapterV2 before the rewrite: the view model's drawers (title and subtitle included) with
 * its ads, a footer when the article has an author, then a progress row while loading.
 */
@Deprecated("Use new V2 version")
class PostAdapter(
    private val viewModel: PostViewModel,
    private val postBlockViewListener: PostBlockTextView.Listener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Setting this alone does not refresh the list; the caller must notify the adapter.
     */
    var post: Post? = null

    private val hasAuthor get() = !post?.article?.author.isNullOrEmpty()

    /**
     * For 10 view model items and an author, this is 11, with the footer at position 10. With no
     * post it is 0, even if the view model holds items.
     */
    private val numberOfPostItems get() = if (post == null) 0 else viewModel.getNumberOfAllItems() + if (hasAuthor) 1 else 0

    /**
     * View type ids are only compared inside this adapter, so only their distinctness matters.
     */
    private val typeText = 1
    private val typeImage = 2
    private val typePreviewImage = 3
    private val typePreviewVideo = 4
    private val typeFooter = 5
    private val typeProgress = 6
    private val typeAdFirst = 7
    private val typeAdSecond = 8

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            // Both ad rows share one layout and differ only in the ad unit id from the ads
            // provider.
            typeAdFirst -> AdHolder(inflater.inflate(R.layout.view_holder_ad, parent, false), adUnitId = viewModel.adsProvider.firstAdUnitId)
            typeAdSecond -> AdHolder(inflater.inflate(R.layout.view_holder_ad, parent, false), adUnitId = viewModel.adsProvider.secondAdUnitId)
            typeText -> PostBlockHolderV2(PostBlockTextView(parent.context, postBlockViewListener))
            typeImage -> PostBlockHolderV2(PostBlockImageView(parent.context, parent, viewModel))
            typePreviewImage -> PostBlockHolderV2(PostBlockPreviewImageView(parent.context, parent, viewModel))
            typePreviewVideo -> PostBlockHolderV2(PostBlockVideoView(parent.context, parent, viewModel))
            typeFooter -> PostFooterHolder(inflater.inflate(R.layout.view_holder_post_footer, parent, false))
            else -> LoadingCenteredProgressbarViewHolder(
                inflater.inflate(LoadingCenteredProgressbarViewHolder.getLayoutResourceId(), parent, false))
        }
    }

    /**
     * While loading, one extra row follows. In the example above, itemCount is 12 and the progress
     * row is at position 11.
     */
    override fun getItemCount(): Int = numberOfPostItems + if (viewModel.loading) 1 else 0

    /**
     * Ad, footer and progress holders that need no data are left as built. A null drawer leaves
     * the block holder unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is PostBlockHolderV2 -> viewModel.getPostBlockDrawerAtPosition(position)?.let { holder.bind(it) }
            is PostFooterHolder -> post?.let { holder.bind(it) }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The progress and footer checks come before the ad checks, so an ad position that equals
        // one of those rows is not shown as an ad.
        if (viewModel.loading && position == numberOfPostItems) return typeProgress
        if (hasAuthor && position == numberOfPostItems - 1) return typeFooter
        if (viewModel.adsProvider.firstAdPosition == position) return typeAdFirst
        if (viewModel.adsProvider.secondAdPosition == position) return typeAdSecond
        // A text drawer, any other drawer and a null drawer all fall to typeText. The three
        // attachment drawer classes share no subtype, so their order here does not change the
        // result.
        return when (viewModel.getPostBlockDrawerAtPosition(position)) {
            is PostBlockImagePreviewAttachmentDrawer -> typePreviewImage
            is PostBlockVideoPreviewAttachmentDrawer -> typePreviewVideo
            is PostBlockImageAttachmentDrawer -> typeImage
            else -> typeText
        }
    }

    /**
     * The block view is unbound when its holder is recycled, before the view is reused for another
     * row.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        ((holder as? PostBlockHolderV2)?.itemView as? PostBlockView)?.unbind()
    }
}
