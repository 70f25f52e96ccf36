/*
 * Shows one post as a preview card and sends taps back to the owner as adapter positions. The
 * three click listeners are attached once in init, while bind runs again each time the holder is
 * reused for another post. The click callbacks are given at construction. bind picks the image and
 * dim style depending on whether the post has a main image. It also fills in the title, the
 * relative date and the "new" label, and hides every video and reaction-count view.
 */
package im.grouvi.app.main.presentation.posts.recycler

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.facebook.drawee.drawable.ScalingUtils

import im.grouvi.app.App
import im.grouvi.app.R
import im.grouvi.app.core.setOnSingleClickListener
import im.grouvi.app.helpers.ColorHelper
import im.grouvi.app.helpers.DateHelper
import im.grouvi.app.main.model.post.Post
import im.grouvi.app.ui.extensions.fresco.ControlledSimpleDrawee

class PostPreviewViewHolderV2 constructor(itemView: View,
                                          private val onClick: (Int) -> Unit,
                                          private val onMoreButtonClick: (Int) -> Unit,
                                          private val onShareButtonClick: (Int) -> Unit)
    : RecyclerView.ViewHolder(itemView) {

    private val postWrapper: FrameLayout = itemView.findViewById(R.id.post_wrapper)
    private val titleTextView: TextView = itemView.findViewById(R.id.title)
    private val dateTextView: TextView = itemView.findViewById(R.id.post_date)
    private val videoDurationTextView: TextView = itemView.findViewById(R.id.video_duration)
    private val videoIcon: ImageView = itemView.findViewById(R.id.video_icon)
    private val likesCountTextView: TextView = itemView.findViewById(R.id.likes_count)
    private val likesIcon: ImageView = itemView.findViewById(R.id.likes_icon)
    private val dislikesCountTextView: TextView = itemView.findViewById(R.id.dislikes_count)
    private val dislikesIcon: ImageView = itemView.findViewById(R.id.dislikes_icon)
    private val commentsCountTextView: TextView = itemView.findViewById(R.id.comments_count)
    private val commentsIcon: ImageView = itemView.findViewById(R.id.comments_icon)
    private val imageView: ControlledSimpleDrawee = itemView.findViewById(R.id.image_view)
    private val dimView: View = itemView.findViewById(R.id.image_dim)
    private val moreButton: ImageView = itemView.findViewById(R.id.more_button)
    private val shareButton: ImageView = itemView.findViewById(R.id.share_button)
    private val newLabel: TextView = itemView.findViewById(R.id.new_label)

    init {
        // adapterPosition is read when the tap happens rather than captured here, so a reused
        // holder reports its current position; the value, including RecyclerView.NO_POSITION, goes
        // to the callback unchanged.
        postWrapper.setOnSingleClickListener({ onClick(adapterPosition) })
        moreButton.setOnSingleClickListener({ onMoreButtonClick(adapterPosition) })
        shareButton.setOnSingleClickListener({ onShareButtonClick(adapterPosition) })
    }

    fun bind(post: Post, isNew: Boolean) {
        // Both branches set the dim color and alpha so a reused holder never keeps the previous
        // post's look: 0.8 over a center-cropped image, fully opaque over empty media.
        if (post.mainImage != null) {
            imageView.bindMedia(localPath = null, url = post.mainImage, scaleType = ScalingUtils.ScaleType.CENTER_CROP)
            dimView.setBackgroundColor(App.c(R.color.post_dim_darker))
            dimView.alpha = 0.8f
        } else {
            imageView.bindMedia(localPath = "")
            dimView.setBackgroundColor(App.c(R.color.post_dim_lighter))
            dimView.alpha = 1f
        }
        titleTextView.text = post.title
        // The placeholder gradient is keyed on the adapter position, not on the post, so the same
        // post can get a different gradient when it moves.
        imageView.zoomableDrawee.hierarchy.setPlaceholderImage(ColorHelper.gradientDrawable(adapterPosition))
        // These eight views are hidden on every bind whatever the post holds, so none of the
        // Post's video or count data is shown.
        videoIcon.visibility = View.GONE
        videoDurationTextView.visibility = View.GONE
        likesIcon.visibility = View.GONE
        likesCountTextView.visibility = View.GONE
        dislikesIcon.visibility = View.GONE
        dislikesCountTextView.visibility = View.GONE
        commentsIcon.visibility = View.GONE
        commentsCountTextView.visibility = View.GONE

        // Visibility is set in both cases because a reused holder would otherwise keep the label
        // from an earlier post.
        newLabel.visibility = if (isNew) View.VISIBLE else View.GONE
        dateTextView.text = DateHelper.getRelativeDate(post.createdAt)
    }

    companion object {

        /**
         * The adapter inflates this layout when it creates post holders.
         */
        const val layoutResourceId = R.layout.view_holder_post_preview
    }
}
