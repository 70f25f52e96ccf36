package im.grouvi.app

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import im.grouvi.app.entity.Message
import im.grouvi.app.entity.attachment.Attachment
import im.grouvi.app.entity.attachment.IMediaItem
import im.grouvi.app.entity.gson.AttachmentJsonDeserializer
import im.grouvi.app.entity.gson.IMediaItemJsonAdapter
import im.grouvi.app.entity.gson.MessageJsonDeserializer
import im.grouvi.app.entity.gson.PostBlockJsonDeserializer
import im.grouvi.app.entity.gson.TagJsonDeserializer
import im.grouvi.app.entity.match.Tag
import im.grouvi.app.entity.post.PostBlock
import im.grouvi.app.helpers.DateHelper

/**
 * The Gson for stored and passed-around JSON, with the same adapters and date pattern as the
 * API clients, so what they read can be written back and read again here.
 */
object GsonFactory {

    @JvmField
    val gson: Gson = GsonBuilder()
        .registerTypeAdapter(PostBlock::class.java, PostBlockJsonDeserializer())
        .registerTypeAdapter(IMediaItem::class.java, IMediaItemJsonAdapter())
        .registerTypeAdapter(Message::class.java, MessageJsonDeserializer())
        .registerTypeAdapter(Tag::class.java, TagJsonDeserializer())
        .registerTypeAdapter(Attachment::class.java, AttachmentJsonDeserializer())
        .setDateFormat(DateHelper.getServerDateFormat().toPattern())
        .disableHtmlEscaping()
        .create()

    fun getGson(): Gson = gson
}
