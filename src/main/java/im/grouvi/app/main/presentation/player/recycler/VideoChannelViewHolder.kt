/*
 * Shows the channel row, with the channel name, a logo loaded by Picasso and a subscribe button.
 * Picasso uses default_bg as both the placeholder and the error image. Each bind stores the
 * channel, so the click handler set once in init always reports the channel bound most recently. A
 * click made before the first bind does nothing.
 */
package im.grouvi.app.main.presentation.player.recycler

import android.os.Build
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso
import im.grouvi.app.R
import im.grouvi.app.main.model.video.Channel

class VideoChannelViewHolder(itemView: View, listener: VideoChannelVHListener) : RecyclerView.ViewHolder(itemView) {

    private var mChannel: Channel? = null
    private val mTitle = itemView.findViewById<TextView>(R.id.adapter_video_page_channel_name)
    private val mSubscribe = itemView.findViewById<TextView>(R.id.adapter_video_page_channel_subscribe)
    private val mLogo = itemView.findViewById<ImageView>(R.id.adapter_video_page_channel_logo)

    init{
        // On API 19 and lower, the subscribe button is hidden and no click handler is attached.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT){
            mSubscribe.visibility = View.GONE
        } else {
            mSubscribe.setOnClickListener{
                if (mChannel != null){
                    listener.onSubscribeClick(mChannel!!)
                }
            }
        }
    }

    fun onBindViewHolder(channel: Channel){
        mTitle.text = channel.title
        // Holders are reused across rows, so the stored channel must be replaced on every bind.
        mChannel = channel
        Picasso.with(itemView.context)
                .load(channel.thumbnailUrl)
                .placeholder(R.drawable.default_bg)
                .error(R.drawable.default_bg)
                .into(mLogo)
    }

    interface VideoChannelVHListener{
        fun onSubscribeClick(channel: Channel)
    }
}
