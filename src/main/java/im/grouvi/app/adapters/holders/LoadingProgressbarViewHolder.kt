package im.grouvi.app.adapters.holders

import android.support.v7.widget.RecyclerView
import android.view.View

import im.grouvi.app.R

/**
 * The list footer with a spinner shown while more items load.
 */
class LoadingProgressbarViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val progressBar: View? = itemView.findViewById(R.id.progress_bar)

    fun bind(visible: Boolean) {
        progressBar?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    companion object {
        // Callers read both the property and the getter; a const val has no getter to clash with.
        const val layoutResourceId = R.layout.view_holder_loading_progressbar

        fun getLayoutResourceId() = layoutResourceId
    }
}
