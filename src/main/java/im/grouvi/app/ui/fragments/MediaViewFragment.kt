/*
 * Fills one media viewer page. The item travels as JSON in the fragment arguments and is parsed
 * back in onCreateView. A fitted image with a progress bar fills the page, and a centred play icon
 * is added for videos. Touches go to a gesture detector that reports confirmed single taps to a
 * BaseMediaViewActivity host.
 */
package im.grouvi.app.ui.fragments

import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.facebook.drawee.drawable.ProgressBarDrawable
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import im.grouvi.app.GsonFactory
import im.grouvi.app.R
import im.grouvi.app.entity.attachment.IMediaItem
import im.grouvi.app.ui.activities.BaseMediaViewActivity
import java.io.File

/**
 * One page of the media viewer: the picture fitted to the screen (a video shows a play mark).
 * A single tap is passed to the hosting viewer.
 */
class MediaViewFragment : Fragment() {

    companion object {
        private const val KEY_MEDIA_ITEM = "media_item"

        fun newInstance(item: IMediaItem): MediaViewFragment = MediaViewFragment().apply {
            arguments = Bundle().apply { putString(KEY_MEDIA_ITEM, GsonFactory.gson.toJson(item, IMediaItem::class.java)) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        // With no stored item, the page is an empty frame that still reports taps.
        val item = arguments?.getString(KEY_MEDIA_ITEM)?.let { GsonFactory.gson.fromJson(it, IMediaItem::class.java) }
        val frame = FrameLayout(context)

        val image = SimpleDraweeView(context)
        image.hierarchy.actualImageScaleType = ScalingUtils.ScaleType.FIT_CENTER
        image.hierarchy.setProgressBarImage(ProgressBarDrawable())
        // The local file is used only if it still exists; otherwise the remote URL is used, and a
        // null URL leaves the image empty.
        val localPath = item?.mediaPath?.takeIf { File(it).exists() }
        image.setImageURI(if (localPath != null) Uri.fromFile(File(localPath)) else item?.mediaUrl?.let { Uri.parse(it) }, null)
        frame.addView(image, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))

        if (item?.isVideo == true) {
            // A 64 dp icon, e.g. 128 px at density 2, centred over the image.
            val size = (64 * resources.displayMetrics.density).toInt()
            frame.addView(ImageView(context).apply { setImageResource(R.drawable.icon_video) },
                    FrameLayout.LayoutParams(size, size, Gravity.CENTER))
        }

        val taps = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            // Returning true here lets the detector receive the rest of the gesture; without it no
            // single tap is recognised.
            override fun onDown(e: MotionEvent) = true

            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                (activity as? BaseMediaViewActivity)?.onSingleTapConfirmed()
                return true
            }
        })
        frame.setOnTouchListener { _, event -> taps.onTouchEvent(event) }
        return frame
    }
}
