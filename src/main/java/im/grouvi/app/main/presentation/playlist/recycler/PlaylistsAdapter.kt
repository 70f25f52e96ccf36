/*
 * A vertical list adapter that inflates one PlaylistViewHolder per playlist and passes the same
 * video click listener to each one. A tap on any video in any row therefore reaches a single
 * listener.
 */
package im.grouvi.app.main.presentation.playlist.recycler

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import im.grouvi.app.R
import im.grouvi.app.main.model.video.Playlist

class PlaylistsAdapter(listener: VideoViewHolder.VideoVHListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    private val mListener = listener
    private var mPlaylists = ArrayList<Playlist>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_playlist,parent,false)
        return PlaylistViewHolder(view, mListener)
    }

    /**
     * Holders of any other type are left unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(holder){
            is PlaylistViewHolder ->{
                holder.onBindViewHolder(mPlaylists[position])
            }
        }
    }

    override fun getItemCount(): Int = mPlaylists.size

    /**
     * Copies the items into the adapter's own list instead of keeping the caller's list, then
     * redraws every row.
     */
    fun setPlaylists(playlists: List<Playlist>){
        mPlaylists.clear()
        mPlaylists.addAll(playlists)
        notifyDataSetChanged()
    }

}
