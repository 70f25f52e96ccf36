/*
 * Shows one next-video row, with the title, a view count, the publish time in a FormatDateView and
 * a thumbnail loaded by Picasso using default_bg as the placeholder and error image. Each bind
 * stores the video id, so the click handler set on the whole row in init reports the video bound
 * most recently. Clicks made before any bind are ignored.
 */
package im.grouvi.app.main.presentation.player.recycler

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso
import im.grouvi.app.R
import im.grouvi.app.main.model.video.Video
import im.grouvi.app.main.presentation.util.WordUtils
import im.grouvi.app.main.presentation.widgets.FormatDateView

class VideoNextViewHolder(itemView: View, listener: VideoNextVHListener) : RecyclerView.ViewHolder(itemView) {

    private var mVideoId: Int? = null
    private val mViewsCount = itemView.findViewById<TextView>(R.id.next_video_item_views_count)
    private val mTitle = itemView.findViewById<TextView>(R.id.next_video_item_title)
    /**
     * The view with this id must be a FormatDateView, or the cast throws when the holder is
     * created.
     */
    private val mDate = itemView.findViewById<View>(R.id.next_video_item_date) as FormatDateView
    private val mImage = itemView.findViewById<View>(R.id.next_video_item_img) as ImageView
    private val mDivider = itemView.findViewById<View>(R.id.next_video_item_divider)

    init{
        itemView.setOnClickListener{
            if (mVideoId != null){
                listener.onNextVideoClick(mVideoId!!)
            }
        }
    }

    fun onBindViewHolder(video: Video){
        mVideoId = video.id
        mTitle.text = video.title
        // WordUtils formats the count together with the singular "view" or plural "views" word.
        mViewsCount.setText(WordUtils.pluralizeWithShortening(video.viewCount, "view", "views"))
        // The date view is given the publishedAt time and formats it itself.
        mDate.setReferenceTime(video.publishedAt.time)
        Picasso.with(itemView.context)
                .load(video.thumbnailUrl)
                .placeholder(R.drawable.default_bg)
                .error(R.drawable.default_bg)
                .into(mImage)
    }

    interface VideoNextVHListener {
        fun onNextVideoClick(videoId: Int)
    }
}
