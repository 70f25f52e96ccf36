/*
 * Plays a video link in a web view inside a bottom sheet. create picks a link and rewrites it to
 * an autoplaying embed URL when a video id can be parsed from it. It stores the result in the
 * arguments, which onCreateView loads.
 */
package im.grouvi.app.ui.fragments

import android.os.Bundle
import android.support.design.widget.BottomSheetDialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import im.grouvi.app.entity.ContentMessage
import im.grouvi.app.entity.Post
import im.grouvi.app.entity.attachment.VideoPreviewAttachment

/**
 * A bottom sheet playing a message's video link in a web view (YouTube links in their embed
 * player).
 */
class BottomWebViewFragment : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        WebView(inflater.context).apply {
            // The embed player needs JavaScript.
            settings.javaScriptEnabled = true
            // A plain WebViewClient keeps followed links inside this view instead of handing them
            // to a browser.
            webViewClient = WebViewClient()
            webChromeClient = WebChromeClient()
            // A null stored URL leaves the view blank.
            arguments?.getString(KEY_URL)?.let { loadUrl(it) }
        }

    companion object {
        private const val KEY_URL = "url"

        fun create(message: ContentMessage?, url: String?, attachment: VideoPreviewAttachment): BottomWebViewFragment {
            // The explicit url wins, then the attachment's url, then a watch URL built from the
            // post's video id. If all are null, the link is null.
            val link = url ?: attachment.url ?: (message as? Post)?.youtubeVideoId?.let { "https://www.youtube.com/watch?v=$it" }
            val videoId = Post.parseYoutubeVideoId(link)
            return BottomWebViewFragment().apply {
                // A parsed id gives the embed URL with autoplay=1; otherwise the link is stored
                // unchanged, null included.
                arguments = Bundle().apply { putString(KEY_URL, videoId?.let { "https://www.youtube.com/embed/$it?autoplay=1" } ?: link) }
            }
        }
    }
}
