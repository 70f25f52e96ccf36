/*
 * Wraps one PostBlockView as a RecyclerView holder. The constructor accepts only a PostBlockView,
 * which lets bind cast itemView back to one and pass it the drawer.
 */
package im.grouvi.app.main.presentation.post.recycler

import android.support.v7.widget.RecyclerView

import im.grouvi.app.entity.post.drawer.PostBlockDrawer
import im.grouvi.app.ui.extensions.PostBlockView

class PostBlockHolderV2(itemView: PostBlockView) : RecyclerView.ViewHolder(itemView) {
    fun bind(drawer: PostBlockDrawer) {
        (itemView as PostBlockView).bind(drawer)
    }
}
