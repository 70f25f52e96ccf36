package im.grouvi.app.ui.extensions

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.util.TypedValue

import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequestBuilder

import im.grouvi.app.entity.Post
import im.grouvi.app.helpers.ColorHelper

/**
 * The square thumbnail of a post in search and category lists; a gradient stands in while
 * loading or when the post has no image.
 */
class PostSearchAvatarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : SimpleDraweeView(context, attrs) {

    fun loadThumb(post: Post, size: Int) = load(post.imageUrl, post.serverId.toInt(), size)

    fun loadThumb(post: im.grouvi.app.main.model.post.Post, size: Int) =
            load(post.thumbImage ?: post.middleImage ?: post.mainImage, post.id, size)

    /**
     * size is in dp; the image is decoded at that size.
     */
    private fun load(url: String?, seed: Int, size: Int) {
        hierarchy.actualImageScaleType = ScalingUtils.ScaleType.CENTER_CROP
        hierarchy.setPlaceholderImage(ColorHelper.gradientDrawable(seed))
        val px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size.toFloat(), resources.displayMetrics).toInt()
        controller = Fresco.newDraweeControllerBuilder()
                .setOldController(controller)
                .setImageRequest(url?.takeIf { it.isNotEmpty() }?.let {
                    ImageRequestBuilder.newBuilderWithSource(Uri.parse(it)).setResizeOptions(ResizeOptions(px, px)).build()
                })
                .build()
    }
}
