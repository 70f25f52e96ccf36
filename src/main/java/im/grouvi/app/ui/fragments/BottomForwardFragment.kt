/*
 * Sends a message's content to another chat from a bottom sheet. The Factory checks login, sets
 * the text, attachments and article id on a new fragment and shows it. onCreateView loads group
 * chats, then direct chats, into a scrolling list. A tap posts a new message with that content to
 * the chosen channel and closes the sheet at once. The content is not saved, so a re-created sheet
 * finds nothing and dismisses itself in onStart.
 */
package im.grouvi.app.ui.fragments

import android.os.Bundle
import android.support.design.widget.BottomSheetDialogFragment
import android.support.v7.app.AppCompatActivity
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import im.grouvi.app.AppSession
import im.grouvi.app.backend.ApiClient
import im.grouvi.app.core.subscribeAsync
import im.grouvi.app.entity.Channel
import im.grouvi.app.entity.ContentMessage
import im.grouvi.app.entity.Post
import im.grouvi.app.entity.attachment.Attachment
import im.grouvi.app.entity.attachment.MediaAttachment
import im.grouvi.app.helpers.Helper
import im.grouvi.app.helpers.LoginHelper
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import java.util.UUID

/**
 * A bottom sheet listing the user's chats (groups, then direct chats); tapping one sends the text,
 * attachments and article there as a new message and closes the sheet.
 */
class BottomForwardFragment : BottomSheetDialogFragment() {

    /**
     * Set by the Factory before showing; a null text is left out of the sent data.
     */
    private var text: String? = null
    private var attachments: List<Attachment> = emptyList()
    private var articleId: Long? = null
    /**
     * Holds the chat-list loads, cleared in onDestroy.
     */
    private val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, context.resources.displayMetrics).toInt()
        val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        // concat subscribes to the direct-chat request only after the group request completes, so
        // group rows always come first. Each emitted list appends rows and never replaces them.
        Flowable.concat(chats("group"), chats("direct")).subscribeAsync(disposables, { channels ->
            channels.forEach { channel ->
                list.addView(TextView(context).apply {
                    text = channel.title
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                    setPadding(padding, padding, padding, padding)
                    setOnClickListener { forward(channel) }
                })
            }
        })
        return ScrollView(context).apply { addView(list) }
    }

    /**
     * The same request shape as the groups screen, with the type chosen here.
     */
    private fun chats(type: String) = ApiClient.service.channels(type, null, true, null, 1, 100)

    private fun forward(channel: Channel) {
        // Attachments are always sent, even when empty. Text and article_id go in only when
        // present.
        val data = hashMapOf<String, Any>("attachments" to attachments)
        text?.let { data["text"] = it }
        articleId?.let { data["article_id"] = it }
        // A fresh random UUID per tap, so each tap sends a separate message.
        ApiClient.service.sendMessageRx2(channel.id, hashMapOf("uuid" to UUID.randomUUID().toString(), "data" to data))
                .subscribeAsync(CompositeDisposable(), { Helper.showSuccessCheckMark() }, {})
        // Dismisses without waiting for the send. Success shows a check mark, and an error is
        // dropped by the empty handler.
        dismiss()
    }

    override fun onStart() {
        super.onStart()
        // Nothing to forward after a recreation (the content is not saved).
        if (text == null && attachments.isEmpty() && articleId == null) dismissAllowingStateLoss()
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.clear()
    }

    companion object Factory {
        /**
         * Only a Post carries an article id; other messages send without one.
         */
        fun show(message: ContentMessage, activity: AppCompatActivity) =
                show(message.text, message.attachments, activity, (message as? Post)?.articleId)

        fun show(attachment: MediaAttachment, text: String?, activity: AppCompatActivity) = show(text, listOf(attachment), activity)

        private fun show(text: String?, attachments: List<Attachment>, activity: AppCompatActivity, articleId: Long? = null) {
            // A logged-out user gets the login screen instead of the sheet.
            if (!AppSession.isLoggedIn()) {
                LoginHelper.showLogin(activity)
                return
            }
            BottomForwardFragment().also { it.text = text; it.attachments = attachments; it.articleId = articleId }
                    .show(activity.supportFragmentManager, "bottom_forward")
        }
    }
}
