/*
 * Header row whose only behaviour is showing or hiding an optional progress bar; bind does nothing
 * when the layout lacks it.
 */
package im.grouvi.app.adapters.holders

import android.support.v7.widget.RecyclerView
import android.view.View

import com.gardevia.makeuseof.R

class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private var progressBar: View? = itemView.findViewById(R.id.progress_bar)

    fun bind(visible: Boolean) {
        progressBar?.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
