/*
 * Reads the media attachments of one channel's stored messages from the local database and shows
 * them in a three-column grid of square images. The channel comes as a JSON extra. When it is
 * present, load runs inside a Flowable and its result is appended to items, which the adapter
 * reads. Tapping a cell opens MediaViewActivity with the channel and the cell's current position.
 */
package im.grouvi.app.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.ViewGroup
import android.widget.LinearLayout
import com.facebook.drawee.view.SimpleDraweeView
import im.grouvi.app.GsonFactory
import im.grouvi.app.core.MessagesManager
import im.grouvi.app.core.database.DatabaseHelper
import im.grouvi.app.core.fromJson
import im.grouvi.app.core.subscribeAsync
import im.grouvi.app.core.toJsonString
import im.grouvi.app.entity.Channel
import im.grouvi.app.entity.MediaViewParams
import im.grouvi.app.entity.attachment.MediaAttachment
import im.grouvi.app.main.presentation.media.deprecated.MediaViewActivity
import im.grouvi.app.util.screenWidth
import io.reactivex.Flowable

/**
 * A three-column grid of the media of a channel's stored messages, oldest first; a tap opens the
 * media viewer on the channel at that item.
 */
class GroupMediaActivity : ToolbarActivity() {

    private var channel: Channel? = null
    private val items = ArrayList<MediaAttachment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Null when the extra is missing or cannot be parsed. In that case no title is set and
        // nothing is loaded.
        channel = intent.getStringExtra(KEY_CHANNEL).fromJson<Channel>()
        val toolbar = Toolbar(this)
        val recycler = RecyclerView(this).apply {
            layoutManager = GridLayoutManager(this@GroupMediaActivity, 3)
            adapter = MediaAdapter()
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(toolbar)
            addView(recycler, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        })
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        channel?.let { channel ->
            setToolbarTitle(channel.title.orEmpty())
            // The database read runs when the Flowable is subscribed, and the list it returns is
            // appended to items rather than replacing them.
            Flowable.fromCallable { load(channel.id) }.subscribeAsync(disposables, {
                items.addAll(it)
                recycler.adapter?.notifyDataSetChanged()
            })
        }
    }

    /**
     * Each row's attachment column holds JSON that is parsed into a MediaAttachment, in the
     * ascending order asked of the cursor. getColumnIndexOrThrow throws if the column is missing,
     * and use closes the cursor even when reading fails.
     */
    private fun load(channelId: Long): List<MediaAttachment> = DatabaseHelper.use { db ->
        MessagesManager.getChannelMediaAttachmentsCursor(db, channelId, "ASC").use { cursor ->
            val result = ArrayList<MediaAttachment>()
            while (cursor.moveToNext()) {
                result.add(GsonFactory.gson.fromJson(cursor.getString(cursor.getColumnIndexOrThrow("attachment")), MediaAttachment::class.java))
            }
            result
        }
    }

    private inner class MediaAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(SimpleDraweeView(parent.context).apply {
                // The height is a third of the screen width, so the cells are square across three
                // columns; e.g. a 1080 px screen gives 360 px cells.
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.context.screenWidth / 3)
            }) {}

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as SimpleDraweeView).setImageURI(items[position].mediaUrl)
            holder.itemView.setOnClickListener {
                // adapterPosition is read at click time, so the position passed is the cell's
                // current one, not the one it was bound with.
                MediaViewActivity.start(this@GroupMediaActivity, MediaViewParams(null, channel, false, holder.adapterPosition))
            }
        }
    }

    companion object {
        private const val KEY_CHANNEL = "channel"

        /**
         * Pairs with onCreate, which reads the channel back from the JSON stored under
         * KEY_CHANNEL.
         */
        fun getIntent(context: Context, channel: Channel?): Intent =
            Intent(context, GroupMediaActivity::class.java).putExtra(KEY_CHANNEL, channel.toJsonString())
    }
}
