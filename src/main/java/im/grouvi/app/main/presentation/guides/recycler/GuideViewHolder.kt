/*
 * Binds one guide post into a cell. The background is chosen from the cell's position and the
 * post's middle-size image is loaded through Picasso. Taps are forwarded to the view model by
 * position.
 */
package im.grouvi.app.main.presentation.guides.recycler

import android.support.annotation.LayoutRes
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView

import com.squareup.picasso.Picasso

import im.grouvi.app.R
import im.grouvi.app.main.model.post.PublisherPost
import im.grouvi.app.main.presentation.guides.GuidesViewModel
import im.grouvi.app.util.setRandomBg

class GuideViewHolder(
    view: View,
    private val viewModel: GuidesViewModel
) : RecyclerView.ViewHolder(view) {

    private val mImage: ImageView = itemView.findViewById(R.id.item_guide_preview)
    private val mBackground: View = itemView.findViewById(R.id.item_guide_background)

    init {
        // The listener is set once per holder, and adapterPosition is read when the tap happens,
        // so a recycled holder reports its current position rather than the one it had when it was
        // created.
        itemView.findViewById<View>(R.id.item_guide_selectable).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                viewModel.onGuideClick(adapterPosition)
            }
        })
    }

	fun onBind(post: PublisherPost) {
		mBackground.setRandomBg(adapterPosition, 1f)

		// Without an image or a middle size no request is made, and the cell is cleared.
		post.image?.middle?.let {
			Picasso.with(mImage.context).load(it).into(mImage)
		} ?: Picasso.with(mImage.context).load(null as String?).into(mImage)
	}

	companion object {
        @LayoutRes
        const val layoutResId = R.layout.item_guide
	}
}
