/*
 * Shows one post as a tappable preview card in a RecyclerView list, with its image, title, date,
 * counters and badges. The constructor looks up every child view once and wires three click
 * callbacks that report the holder's adapter position. The adapter then calls bind for each post,
 * and bind sets both the content and the visibility of each view. Because holders are recycled,
 * bind sets every visibility state on each call rather than only the visible ones.
 */
package im.grouvi.app.main.presentation.posts.deprecated.recycler

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.facebook.drawee.drawable.ScalingUtils
import im.grouvi.app.App
import im.grouvi.app.R
import im.grouvi.app.core.setOnSingleClickListener
import im.grouvi.app.entity.Post
import im.grouvi.app.helpers.ColorHelper
import im.grouvi.app.helpers.DateHelper
import im.grouvi.app.ui.extensions.fresco.ControlledSimpleDrawee
import im.grouvi.app.util.setRandomBg

@Deprecated("Use new V2 version")
class PostPreviewViewHolder(itemView: View,
                            private val onClick: (position: Int) -> Unit,
                            private val onMoreButtonClick: (position: Int) -> Unit,
                            private val onShareButtonClick: (position: Int) -> Unit) : RecyclerView.ViewHolder(itemView) {

    companion object {
        const val layoutResourceId = R.layout.view_holder_post_preview
    }

    /**
     * The view lookups run once per holder, when it is constructed, so bind never searches the
     * view tree.
     */
    private var postWrapper: FrameLayout = itemView.findViewById(R.id.post_wrapper)

    private var titleTextView: TextView = itemView.findViewById(R.id.title)
    private var dateTextView: TextView = itemView.findViewById(R.id.post_date)
    private var videoDurationTextView: TextView = itemView.findViewById(R.id.video_duration)
    private var videoIcon: ImageView = itemView.findViewById(R.id.video_icon)
    private var likesCountTextView: TextView = itemView.findViewById(R.id.likes_count)
    private var likesIcon: ImageView = itemView.findViewById(R.id.likes_icon)
    private var dislikesCountTextView: TextView = itemView.findViewById(R.id.dislikes_count)
    private var dislikesIcon: ImageView = itemView.findViewById(R.id.dislikes_icon)
    private var commentsCountTextView: TextView = itemView.findViewById(R.id.comments_count)
    private var commentsIcon: ImageView = itemView.findViewById(R.id.comments_icon)
    private var imageView: ControlledSimpleDrawee = itemView.findViewById(R.id.image_view)
    private var dimView: View = itemView.findViewById(R.id.image_dim)
    private var moreButton: ImageView = itemView.findViewById(R.id.more_button)
    private var shareButton: ImageView = itemView.findViewById(R.id.share_button)
    private var newLabel: TextView = itemView.findViewById(R.id.new_label)

    /**
     * adapterPosition is read when the click happens, not when the holder is bound, so the
     * callback gets the row's current position even after items above it have been inserted or
     * removed.
     */
    init {
        postWrapper.setOnSingleClickListener {
            onClick(adapterPosition)
        }
        moreButton.setOnSingleClickListener {
            onMoreButtonClick(adapterPosition)
        }
        shareButton.setOnSingleClickListener {
            onShareButtonClick(adapterPosition)
        }
    }

    /**
     * Called on every (re)bind, so each view's content and visibility is set here again,
     * overwriting what the previous post left behind.
     */
    fun bind(post: Post, isNew: Boolean) {
        // set image
        if (post.imageUrl != null) {
            // With an image, the dim overlay gets a background picked from the row position and
            // 60% opacity, so the title stays readable over the photo.
            imageView.bindMedia(null, imageUrl = post.imageUrl, autoPlay = false,
                scaleType = ScalingUtils.ScaleType.CENTER_CROP)
            dimView.setRandomBg(adapterPosition)
            dimView.alpha = .6f
        } else {
            // Without an image URL, the media view is bound with no media and the dim overlay gets
            // a fixed lighter colour instead of a per-position one.
            imageView.bindMedia("")
            dimView.setBackgroundColor(App.c(R.color.post_dim_lighter))
        }

        titleTextView.text = post.title
        // The placeholder gradient is derived from serverId, so a given post always shows the same
        // placeholder while its image loads.
        imageView.zoomableDrawee.hierarchy.setPlaceholderImage(ColorHelper.gradientDrawable(post.serverId))
        likesCountTextView.text = post.likesCount.toString()
        dislikesCountTextView.text = post.dislikesCount.toString()
        commentsCountTextView.text = post.commentsCount.toString()
        // The duration text is always set; the visibility line below hides it when the duration is
        // not positive.
        videoDurationTextView.text = DateHelper.getDurationString(post.videoDuration)

        videoIcon.visibility = if (post.isYoutube) View.VISIBLE else View.GONE
        videoDurationTextView.visibility = if (post.videoDuration > 0) VISIBLE else GONE

        // The likes icon and count are hidden for every post, whatever likesCount holds.
        likesIcon.visibility = View.GONE
        likesCountTextView.visibility = View.GONE

        // A count of zero hides both the icon and the number, e.g. 0 dislikes shows nothing and 3
        // shows the icon with "3".
        dislikesIcon.visibility = if (post.dislikesCount > 0) View.VISIBLE else View.GONE
        dislikesCountTextView.visibility = if (post.dislikesCount > 0) VISIBLE else GONE

        commentsIcon.visibility = if (post.commentsCount > 0) VISIBLE else GONE
        commentsCountTextView.visibility = if (post.commentsCount > 0) VISIBLE else GONE

        // isNew comes from the caller, so the card does not decide on its own whether a post is
        // new.
        newLabel.visibility = if (isNew) VISIBLE else GONE

        dateTextView.text = DateHelper.getRelativeDate(post.createdAt)
    }
}
