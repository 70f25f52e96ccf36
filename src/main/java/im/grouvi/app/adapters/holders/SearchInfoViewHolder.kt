/*
 * Shows a single string resource in the search-results footer, and the owner chooses the hint on
 * each bind.
 */
package im.grouvi.app.adapters.holders

import android.support.annotation.StringRes
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import im.grouvi.app.R

/**
 * The footer of search results: a hint such as "no results".
 */
class SearchInfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val infoText: TextView = itemView.findViewById(R.id.info_text)

    /**
     * Takes a resource id rather than text, so the string is resolved through the view's own
     * resources.
     */
    fun bind(@StringRes textRes: Int) {
        infoText.setText(textRes)
    }

    companion object {
        const val layoutResourceId = R.layout.view_holder_search_info
    }
}
