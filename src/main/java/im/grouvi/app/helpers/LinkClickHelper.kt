package im.grouvi.app.helpers

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import im.grouvi.app.core.LogHelper
import im.grouvi.app.entity.TagType
import im.grouvi.app.entity.match.Tag
import im.grouvi.app.main.presentation.post.PostActivityV2
import im.grouvi.app.util.openUrl

object LinkClickHelper {

    /**
     * Opens what a marked piece of text stands for: dials a phone number, writes to an e-mail
     * address, opens an article in the post screen, any other link in a custom tab.
     */
    @Suppress("UNUSED_PARAMETER")
    fun openLink(context: Context, url: String, source: Any?, tag: Tag?, isChannels: Boolean) {
        try {
            when (tag?.type) {
                TagType.PHONE_NUMBER ->
                    context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + url.filter { it.isDigit() || it == '+' })))
                TagType.EMAIL -> context.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$url")))
                TagType.ARTICLE_LINK ->
                    url.toIntOrNull()?.let { PostActivityV2.start(context, it) } ?: PostActivityV2.start(context, url)
                else -> context.openUrl(if (url.contains("://")) url else "http://$url")
            }
        } catch (e: ActivityNotFoundException) {
            LogHelper.e(LinkClickHelper::class.java, "LinkClickHelper", e)
        }
    }
}
