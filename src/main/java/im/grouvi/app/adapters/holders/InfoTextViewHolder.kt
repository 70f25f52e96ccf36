package im.grouvi.app.adapters.holders

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.gardevia.makeuseof.R

class InfoTextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * The cast throws at construction if info_text is not a TextView.
     */
    private val infoText = itemView.findViewById<View>(R.id.info_text) as TextView

    fun bindView(restrictionText: String) {
        infoText.text = restrictionText
    }

    companion object {
        /**
         * The layout comes from im.grouvi.app.R, while the view id above comes from
         * com.gardevia.makeuseof.R.
         */
        fun getLayoutResourceId() = im.grouvi.app.R.layout.info_text_element
    }
}
