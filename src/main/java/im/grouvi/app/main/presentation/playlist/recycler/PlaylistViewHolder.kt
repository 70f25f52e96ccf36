/*
 * Shows one playlist as a title above a horizontal row of its videos. Each holder owns its own
 * VideosAdapter, which receives the click listener passed in by PlaylistsAdapter.
 */
package im.grouvi.app.main.presentation.playlist.recycler

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import im.grouvi.app.R
import im.grouvi.app.main.model.video.Playlist

class PlaylistViewHolder(itemView: View, listener: VideoViewHolder.VideoVHListener) : RecyclerView.ViewHolder(itemView) {

    private val mTitle:TextView = itemView.findViewById(R.id.adapter_playlist_title)
    private val mRecyclerView:RecyclerView = itemView.findViewById(R.id.adapter_playlist_recycler)
    private val mAdapter = VideosAdapter(listener)

    /**
     * The adapter and horizontal layout are set once per holder, so each later bind only swaps the
     * data.
     */
    init {
        mRecyclerView.adapter = mAdapter
        mRecyclerView.layoutManager = LinearLayoutManager(itemView.context,RecyclerView.HORIZONTAL,false)
    }

    fun onBindViewHolder(playlist: Playlist) {
        mTitle.text = playlist.name
        mAdapter.setVideos(playlist.id, playlist.videos)
    }

}
