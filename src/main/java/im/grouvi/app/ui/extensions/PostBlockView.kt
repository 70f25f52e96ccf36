package im.grouvi.app.ui.extensions

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.FrameLayout
import im.grouvi.app.entity.post.drawer.PostBlockDrawer

/**
 * One row of the post body, created in code by PostAdapterV2 and filled from a drawer.
 */
abstract class PostBlockView(context: Context) : FrameLayout(context) {

    init {
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    abstract fun bind(drawer: PostBlockDrawer)

    open fun unbind() {}

    protected fun dp(value: Float): Int = (value * resources.displayMetrics.density).toInt()
}
