/*
 * Shows a post's main image in the header when it has one, passing the thumbnail, center-crop
 * scaling and a placeholder to bindMedia; without one the image is hidden.
 */
package im.grouvi.app.adapters.holders

import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View

import com.facebook.drawee.drawable.ScalingUtils

import im.grouvi.app.R
import im.grouvi.app.main.model.post.Post
import im.grouvi.app.ui.extensions.fresco.ControlledSimpleDrawee

import kotlinx.android.extensions.LayoutContainer

class PostHeaderHolderV2(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

    fun bind(post: Post) {
        if (!TextUtils.isEmpty(post.mainImage)) {
            containerView.findViewById<ControlledSimpleDrawee>(R.id.post_image).apply {
                visibility = View.VISIBLE
                bindMedia(
                    post.mainImage,
                    post.thumbImage,
                    scaleType = ScalingUtils.ScaleType.CENTER_CROP,
                    expectedResId = R.drawable.image_placeholder
                )
            }
        } else {
            containerView.findViewById<ControlledSimpleDrawee>(R.id.post_image).visibility = View.GONE
        }
        // Exactly one of the image and the extra top padding is visible: both checks use
        // TextUtils.isEmpty, so a null or empty mainImage shows the padding.
        containerView.findViewById<View>(R.id.text_extra_top_padding).visibility =
            if (TextUtils.isEmpty(post.mainImage)) View.VISIBLE else View.GONE
    }
}
