/*
 * Builds in code the shared layout of the media rows and loads their pictures through Fresco. The
 * constructor stacks a frame, holding the picture and a centred play mark, above a caption in a
 * vertical column, and it sends any click on the row to onMediaClick. Subclasses call bindMedia
 * from bind with the URL, the caption and an optional fixed aspect ratio. Without a fixed ratio
 * the picture starts at 16:9 and is reshaped once Fresco reports the final image size; the parent
 * list is kept only to read its size at that moment.
 */
package im.grouvi.app.ui.extensions

import android.content.Context
import android.graphics.drawable.Animatable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo
import im.grouvi.app.R
import im.grouvi.app.entity.post.drawer.PostBlockDrawer

/**
 * The image rows of a post: a picture (kept no taller than the list), an optional play mark and
 * an optional title under it. A tap goes to [onMediaClick].
 */
abstract class PostBlockMediaView(context: Context, private val parent: ViewGroup) : PostBlockView(context) {

    protected val image = SimpleDraweeView(context)
    protected val playMark = ImageView(context)
    protected val title = TextView(context)

    init {
        val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val frame = android.widget.FrameLayout(context)
        image.hierarchy.setPlaceholderImage(R.drawable.image_placeholder)
        // FIT_CENTER keeps the whole picture visible inside the view's bounds, with no cropping.
        image.hierarchy.actualImageScaleType = ScalingUtils.ScaleType.FIT_CENTER
        frame.addView(image, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        playMark.setImageResource(R.drawable.icon_video)
        playMark.visibility = View.GONE
        // The 56dp play mark starts hidden; a subclass has to turn it on.
        frame.addView(playMark, LayoutParams(dp(56f), dp(56f), Gravity.CENTER))
        column.addView(frame)
        title.setPadding(dp(16f), dp(4f), dp(16f), 0)
        title.visibility = View.GONE
        column.addView(title)
        column.setPadding(0, dp(8f), 0, dp(8f))
        addView(column, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // The listener is on the row itself, so a tap anywhere in it counts, the caption included.
        setOnClickListener { onMediaClick() }
    }

    protected abstract fun onMediaClick()

    protected fun bindMedia(drawer: PostBlockDrawer, url: String?, caption: String?, aspectRatio: Float? = null) {
        // A ratio passed in is kept for good; otherwise 16:9 holds only until the image loads.
        image.aspectRatio = aspectRatio ?: 16f / 9f
        // Passing the old controller lets Fresco reuse it when the recycled row is bound again.
        image.controller = Fresco.newDraweeControllerBuilder()
                .setUri(url)
                .setOldController(image.controller)
                .setControllerListener(object : BaseControllerListener<ImageInfo>() {
                    override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                        // Reshaping is skipped when a fixed ratio was given or no image info came
                        // back. It is also skipped when the height is 0, since the ratio would
                        // divide by zero.
                        if (aspectRatio != null || imageInfo == null || imageInfo.height == 0) return
                        // minRatio is the list's width over its height; for example, a 1080×1920
                        // list gives 0.5625. Before the list is laid out its height is 0, so
                        // minRatio is 0 and the image's own ratio wins.
                        val minRatio = if (parent.height > 0) parent.width.toFloat() / parent.height else 0f
                        // Taking the larger ratio keeps the picture no taller than the list. For
                        // example, a 1000×4000 image has ratio 0.25, which the 1080×1920 list
                        // raises to 0.5625, so the picture shows 1080 wide and 1920 tall.
                        image.aspectRatio = maxOf(imageInfo.width.toFloat() / imageInfo.height, minRatio)
                    }
                })
                .build()
        title.text = caption
        // A null or blank caption hides the text view, so its padding leaves no empty strip.
        title.visibility = if (caption.isNullOrBlank()) View.GONE else View.VISIBLE
        // The caption grows with the drawer's font size increment on top of a 14sp base.
        title.textSize = 14f + drawer.fontSizeIncrement
        title.setTextColor(drawer.secondaryTextColor)
        title.typeface = drawer.typeface
    }
}
