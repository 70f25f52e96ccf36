/*
 * Shows one channel's messages in a plain list built in code and lets the user post to it.
 * onCreate reads the channel from the JSON extra, builds the toolbar, the list and the input row,
 * and then loads. load replaces the whole list with up to LIMIT messages from the server, sorted
 * by serial, and scrolls to the newest. A successful send clears the field and calls load again,
 * so a new message appears only through that reload.
 */
package im.grouvi.app.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import im.grouvi.app.AppSession
import im.grouvi.app.R
import im.grouvi.app.backend.ApiClient
import im.grouvi.app.core.fromJson
import im.grouvi.app.core.subscribeAsync
import im.grouvi.app.core.toJsonString
import im.grouvi.app.entity.Channel
import im.grouvi.app.entity.Post
import im.grouvi.app.helpers.LoginHelper
import java.util.UUID

/**
 * A channel's chat (e.g. the comments of a post): its latest messages, oldest first, and a field
 * to write a new one (signed-in users only).
 */
class AbstractChatActivity : ToolbarActivity() {

    private lateinit var channel: Channel
    private val messages = ArrayList<Post>()
    private lateinit var recycler: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing or unreadable extra falls back to an empty Channel, so later calls use its
        // default id and title instead of failing.
        channel = intent.getStringExtra(KEY_CHANNEL).fromJson<Channel>() ?: Channel()
        val toolbar = Toolbar(this)
        recycler = RecyclerView(this).apply {
            layoutManager = LinearLayoutManager(this@AbstractChatActivity)
            adapter = MessagesAdapter()
        }
        val input = EditText(this).apply { setHint(R.string.chat_message_hint) }
        val send = Button(this).apply { setText(R.string.chat_send) }
        send.setOnClickListener { send(input) }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(toolbar)
            // A height of 0 with weight 1 lets the list take all the space left above the input
            // row.
            addView(recycler, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(LinearLayout(context).apply {
                addView(input, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
                addView(send)
            })
        })
        // The view is set through setContentView(View), which ToolbarActivity does not override,
        // so the toolbar has to be made the action bar here.
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setToolbarTitle(channel.title.orEmpty())
        load()
    }

    private fun load() {
        ApiClient.service.postMessages(channel.id, limit = LIMIT).subscribeAsync(disposables, {
            messages.clear()
            // The list is cleared and refilled, not merged, so each load shows exactly the fetched
            // page in ascending serial order.
            messages.addAll(it.sortedBy { m -> m.serial })
            recycler.adapter?.notifyDataSetChanged()
            recycler.scrollToPosition(messages.size - 1)
        })
    }

    private fun send(input: EditText) {
        val text = input.text.toString().trim()
        if (text.isEmpty()) return
        // A signed-out user is sent to the login screen, and the typed text stays in the field.
        if (!AppSession.isLoggedIn()) {
            LoginHelper.showLogin(this)
            return
        }
        // Each send gets a fresh random uuid alongside the text payload.
        val details = hashMapOf<String, Any>("uuid" to UUID.randomUUID().toString(), "data" to hashMapOf("text" to text))
        // The error handler is empty, so a failed send leaves the input as it was and the text can
        // be sent again.
        ApiClient.service.sendMessageRx2(channel.id, details).subscribeAsync(disposables, {
            input.text.clear()
            load()
        }, {})
    }

    private inner class MessagesAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(TextView(parent.context).apply { setPadding(24, 16, 24, 16) }) {}

        override fun getItemCount() = messages.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as TextView).text = messages[position].let { "${it.username.orEmpty()}: ${it.text.orEmpty()}" }
        }
    }

    companion object {
        private const val KEY_CHANNEL = "channel"
        private const val LIMIT = 50

        /**
         * The channel travels as a JSON string under KEY_CHANNEL, which onCreate parses back.
         */
        fun start(context: Context, channel: Channel) {
            context.startActivity(Intent(context, AbstractChatActivity::class.java).putExtra(KEY_CHANNEL, channel.toJsonString()))
        }
    }
}
