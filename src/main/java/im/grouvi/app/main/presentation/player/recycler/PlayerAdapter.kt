/*
 * Builds the player screen's list as three fixed rows for the current video (title, description,
 * channel), followed either by one row per next video or, after emptyNextVideos, by a single
 * empty-state row. getItemViewType turns a position into a row type, onCreateViewHolder inflates
 * the matching holder, and onBindViewHolder fills it from the shared state. That state is the
 * current video, the next-video list and the expand, bookmark and empty flags. No row is bound
 * until setVideo has supplied a video. Holder clicks come back through the listeners, and this
 * adapter itself handles the description expand click.
 */
package im.grouvi.app.main.presentation.player.recycler

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import im.grouvi.app.R
import im.grouvi.app.main.model.video.Video

/**
 * Adapter for recyclerView of next videos on player activity.
 * Usage:
 * 1. setVideo(Video)
 * 2. setNextVideos(ArrayList<Video>)
 * 3. isBookmarked() to know if current video is bookmarked.
 */
class PlayerAdapter(private val mListener: VideoNextViewHolder.VideoNextVHListener,
                    private val mBookmarkListener: VideoDescriptionViewHolder.VideoBookmarkListener,
                    private val mSubscribeListener: VideoChannelViewHolder.VideoChannelVHListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), VideoDescriptionViewHolder.VideoDescriptionVHListener {

    /**
     * The list passed to setNextVideos is kept by reference, so emptyNextVideos clears the
     * caller's list in place.
     */
    private var mNextVideos = ArrayList<Video>()
    private var mCurrentVideo: Video? = null
    /**
     * While true, every position from 3 on is an empty-state row.
     */
    private var mEmptyNext = false
    /**
     * A single flag serves the one description row and is flipped on each caret click.
     */
    private var mDescriptionExpanded = false
    private var mIsBookmarked = false

    /**
     * Any type not matched below, which is VIDEO_NEXT, gets a next-video holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == VIDEO_TITLE) {
            return VideoTitleViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_video_title, parent, false))
        } else if (viewType == VIDEO_DESCRIPTION) {
            return VideoDescriptionViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_video_description, parent, false), this, mBookmarkListener)
        } else if (viewType == VIDEO_CHANNEL) {
            return VideoChannelViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_video_channel, parent, false), mSubscribeListener)
        } else if (viewType == EMPTY_NEXT){
            return VideoNextEmptyViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_video_empty_next, parent, false))
        }
        return VideoNextViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_video_next, parent, false), mListener)
    }

    /**
     * Next-video rows sit after the three fixed rows, so position 5 shows mNextVideos[2]. Rows
     * bound while mCurrentVideo is null are left as inflated.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (mCurrentVideo != null){
            if (holder is VideoTitleViewHolder){
                holder.onBindViewHolder(mCurrentVideo!!.title)
            } else if (holder is VideoDescriptionViewHolder){
                holder.onBindViewHolder(mCurrentVideo!!.description, mDescriptionExpanded, mIsBookmarked)
            } else if (holder is VideoChannelViewHolder){
                holder.onBindViewHolder(mCurrentVideo!!.channel)
            } else if (holder is VideoNextViewHolder){
                val video = mNextVideos[position - 3]
                holder.onBindViewHolder(video)
            }
        }
    }

    /**
     * For example, 10 next videos give 13 rows, and after emptyNextVideos the count is 0 + 4 = 4.
     */
    override fun getItemCount(): Int{
        return when (mEmptyNext){
            true -> mNextVideos.size + 4
            false -> mNextVideos.size + 3
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when (position){
            0 -> VIDEO_TITLE
            1 -> VIDEO_DESCRIPTION
            2 -> VIDEO_CHANNEL
            else -> when (mEmptyNext){
                true -> EMPTY_NEXT
                false -> VIDEO_NEXT
            }
        }
    }

    fun setVideo(video: Video){
        mCurrentVideo = video
        // Only the three fixed rows are refreshed, so the next-video rows keep their current
        // binding.
        notifyItemRangeChanged(0, 3) //Reloading everything but next videos
    }

    fun setNextVideos(videos: ArrayList<Video>){
        mEmptyNext = false
        mNextVideos = videos
        // The row count and row types may both change here, so the whole list is refreshed.
        notifyDataSetChanged()
    }

    /**
     * The position comes from the description holder's adapterPosition, so only that row is
     * rebound with the new state.
     */
    override fun onDescriptionExpandClick(position: Int){
        mDescriptionExpanded = !mDescriptionExpanded
        notifyItemChanged(position)
    }

    fun setBookmark(isBookmarked: Boolean){
        mIsBookmarked = isBookmarked
        // The VIDEO_DESCRIPTION constant (1) is used as the position, because the description row
        // always sits at position 1.
        notifyItemChanged(VIDEO_DESCRIPTION)
    }

    /**
     * This overload refreshes the position given by the caller, such as the one passed to
     * onBookmarkClicked.
     */
    fun setBookmark(isBookmarked: Boolean, position: Int){
        mIsBookmarked = isBookmarked
        notifyItemChanged(position)
    }

    fun emptyNextVideos(){
        mEmptyNext = true
        mNextVideos.clear()
        notifyDataSetChanged()
    }

    fun isBookmarked(): Boolean{
        return mIsBookmarked
    }

    /**
     * The first three type ids equal the positions of the fixed rows.
     */
    companion object {
        private const val VIDEO_TITLE = 0
        private const val VIDEO_DESCRIPTION = 1
        private const val VIDEO_CHANNEL = 2
        private const val VIDEO_NEXT = 3
        private const val EMPTY_NEXT = 4
    }
}
