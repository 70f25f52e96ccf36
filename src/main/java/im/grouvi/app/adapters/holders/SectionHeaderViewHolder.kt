/*
 * Sets the title of a section header row from either a string resource or ready-made text,
 * whichever the caller has.
 */
package im.grouvi.app.adapters.holders

import android.support.annotation.StringRes
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import im.grouvi.app.R

/**
 * A section title above a group of list rows.
 */
class SectionHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val titleText: TextView = itemView.findViewById(R.id.section_title)

    fun bindView(@StringRes titleRes: Int) = titleText.setText(titleRes)

    /**
     * Used for titles built at run time, such as a label with a count, e.g. "Hidden (3)".
     */
    fun bindView(title: String) {
        titleText.text = title
    }

    companion object {
        const val layoutResourceId = R.layout.view_holder_section_header
    }
}
