package im.grouvi.app.ui.extensions.fresco

import android.content.Context
import android.net.Uri
import android.util.AttributeSet

import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.drawee.view.DraweeView
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.request.ImageRequest

import java.io.File

/**
 * A Fresco drawee that shows a local file or a remote image, with an optional lower-resolution
 * image while the main one loads.
 */
class ControlledSimpleDrawee @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : SimpleDraweeView(context, attrs) {

    val zoomableDrawee: DraweeView<GenericDraweeHierarchy> get() = this

    /**
     * localPath is the main image (a file path or a URL), url the image shown first (or the main
     * one when there is no localPath). Both empty clears the view.
     */
    fun bindMedia(localPath: String?, url: String? = null, scaleType: ScalingUtils.ScaleType? = null, expectedResId: Int = 0) =
            load(localPath, url, scaleType, expectedResId, false)

    fun bindMedia(localPath: String?, imageUrl: String?, autoPlay: Boolean = false, scaleType: ScalingUtils.ScaleType? = null) =
            load(localPath, imageUrl, scaleType, 0, autoPlay)

    private fun load(localPath: String?, url: String?, scaleType: ScalingUtils.ScaleType?, expectedResId: Int, autoPlay: Boolean) {
        scaleType?.let { hierarchy.actualImageScaleType = it }
        if (expectedResId != 0) hierarchy.setPlaceholderImage(expectedResId)
        val local = toUri(localPath)
        val main = local ?: toUri(url)
        val lowRes = if (local != null) toUri(url) else null
        controller = Fresco.newDraweeControllerBuilder()
                .setOldController(controller)
                .setImageRequest(main?.let { ImageRequest.fromUri(it) })
                .setLowResImageRequest(lowRes?.let { ImageRequest.fromUri(it) })
                .setAutoPlayAnimations(autoPlay)
                .build()
    }

    private fun toUri(path: String?): Uri? = when {
        path.isNullOrEmpty() -> null
        path.contains("://") -> Uri.parse(path)
        else -> Uri.fromFile(File(path))
    }
}
