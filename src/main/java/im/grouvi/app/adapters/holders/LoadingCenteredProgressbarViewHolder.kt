package im.grouvi.app.adapters.holders

import android.support.v7.widget.RecyclerView
import android.view.View

import im.grouvi.app.R

/**
 * A row with a spinner in the middle of the list, shown while the content loads.
 */
class LoadingCenteredProgressbarViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    companion object {
        fun getLayoutResourceId() = R.layout.view_holder_loading_centered_progressbar
    }
}
