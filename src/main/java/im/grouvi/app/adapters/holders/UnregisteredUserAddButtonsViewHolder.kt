package im.grouvi.app.adapters.holders

import android.support.v7.widget.RecyclerView
import android.view.View
import im.grouvi.app.R

/**
 * The top row of the add-users screen: add a user by hand or from the address book, with a hint
 * while no user was added yet.
 */
class UnregisteredUserAddButtonsViewHolder(itemView: View, addManuallyClicked: () -> Unit, addFromAddressbookClicked: () -> Unit)
    : RecyclerView.ViewHolder(itemView) {

    private val emptyText: View = itemView.findViewById(R.id.info_text)

    companion object {
        const val layoutResourceId = R.layout.view_holder_add_user_buttons
    }

    init {
        itemView.findViewById<View>(R.id.add_manually_button).setOnClickListener { addManuallyClicked() }
        itemView.findViewById<View>(R.id.add_from_addressbook_button).setOnClickListener { addFromAddressbookClicked() }
    }

    fun bind(isEmpty: Boolean) {
        emptyText.visibility = if (isEmpty) View.VISIBLE else View.GONE
    }
}
