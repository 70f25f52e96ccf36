/*
 * Binds one video tile: title, formatted duration, thumbnail and a spacer before the first tile.
 * Picasso loads the thumbnail and shows the default background while loading or on error. The
 * click listener is attached once in init and reads the ids stored by the most recent bind.
 */
package im.grouvi.app.main.presentation.playlist.recycler

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.makeramen.roundedimageview.RoundedImageView
import com.squareup.picasso.Picasso

import im.grouvi.app.R
import im.grouvi.app.main.model.video.Video
import im.grouvi.app.main.presentation.util.PeriodUtils

class VideoViewHolder(itemView: View, listener: VideoVHListener) : RecyclerView.ViewHolder(itemView) {

    private val mTitle: TextView = itemView.findViewById(R.id.video_item_title)
    private val mDuration: TextView = itemView.findViewById(R.id.video_item_duration)
    private val mFirstPadding: View = itemView.findViewById(R.id.video_item_first_padding)
    private val mImage = itemView.findViewById<View>(R.id.video_item_img) as RoundedImageView

    /**
     * Both ids stay null until the first bind, so a click before then does nothing.
     */
    private var mVideoId: Int? = null
    private var mPlaylistId: Int? = null

    init {
        itemView.setOnClickListener {
            mVideoId?.let { videoId ->
                mPlaylistId?.let { playListId ->
                    listener.onClick(videoId, playListId)
                }
            }
        }
    }

    fun onBindViewHolder(playlistId: Int, video: Video) {
        mVideoId = video.id
        mPlaylistId = playlistId

        mTitle.text = video.title
        mDuration.text = PeriodUtils.durationToStr(video.duration)

        // Leading spacer is shown only for the first item in the row
        when(adapterPosition){
            // Index 0 is this tile's place within its own row, so each row's first tile gets the
            // spacer. The else branch also hides the spacer when a recycled holder that showed it
            // is rebound at a later position.
            0 -> mFirstPadding.visibility = View.VISIBLE
            else -> mFirstPadding.visibility = View.GONE
        }

        Picasso.with(itemView.context)
                .load(video.thumbnailUrl)
                .placeholder(im.grouvi.app.R.drawable.default_bg)
                .error(im.grouvi.app.R.drawable.default_bg)
                .into(mImage)
    }

    /**
     * Receives the tapped video's id together with the id of the playlist whose row contains it.
     */
    interface VideoVHListener {
        fun onClick(videoId: Int, playlistId: Int)
    }
}
