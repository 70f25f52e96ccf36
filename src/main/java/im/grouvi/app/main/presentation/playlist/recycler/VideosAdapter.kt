/*
 * Feeds one playlist's videos to a horizontal row and passes the playlist id along with each
 * video, so that clicks report both ids.
 */
package im.grouvi.app.main.presentation.playlist.recycler

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import im.grouvi.app.R
import im.grouvi.app.main.model.video.Video

class VideosAdapter(listener: VideoViewHolder.VideoVHListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var mVideos = ArrayList<Video>()
    private val mListener = listener
    /**
     * Stays -1 until setVideos is first called.
     */
    private var mPlaylistId = -1

    /**
     * Holders of any other type are left unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(holder){
            is VideoViewHolder ->{
                holder.onBindViewHolder(mPlaylistId, mVideos[position])
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_video,parent,false)
        return VideoViewHolder(view, mListener)
    }

    override fun getItemCount(): Int = mVideos.size

    /**
     * Replaces the list and the playlist id together before notifyDataSetChanged, so every rebound
     * tile reports the new playlist id.
     */
    fun setVideos(playlistId: Int, videos: ArrayList<Video>) {
        mVideos = videos
        mPlaylistId = playlistId
        notifyDataSetChanged()
    }

}
