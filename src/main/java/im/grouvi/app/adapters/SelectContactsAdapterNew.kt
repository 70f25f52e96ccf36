/*
 * Lists the contacts assigned to the contacts property, with each checkbox state taken from the
 * view model's checkedContacts. When that list is empty, a single footer row is shown instead. The
 * footer is an info row showing viewModel.footerText when that text is set, and a progress row
 * otherwise. Contact taps are reported back to the view model by position.
 */
package im.grouvi.app.adapters

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import im.grouvi.app.R
import im.grouvi.app.adapters.holders.LoadingProgressbarViewHolder
import im.grouvi.app.adapters.holders.SearchInfoViewHolder
import im.grouvi.app.adapters.holders.UserViewHolder
import im.grouvi.app.entity.Contact
import im.grouvi.app.viewmodels.SelectContactsViewModel

class SelectContactsAdapterNew(private var viewModel: SelectContactsViewModel)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val typeContact = 1
    private val typeInfo = 2
    private val typeProgress = 3

    /**
     * Assigned from outside. The adapter reads it on every count and bind, so the adapter has to
     * be notified after a new list is set.
     */
    var contacts: List<Contact> = ArrayList()

    /**
     * An empty list still yields one row for the footer, while a non-empty list has no footer; for
     * example, 5 contacts give exactly 5 rows.
     */
    override fun getItemCount() = if (contacts.isEmpty()) 1 else contacts.size

    override fun getItemViewType(position: Int) =
            if (position < contacts.size) {
                typeContact
            } else {
                // Only reached for position 0 when the list is empty. The type is re-chosen on
                // each call, so setting or clearing footerText switches between the info and
                // progress rows.
                if (viewModel.footerText != null) typeInfo else typeProgress
            }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == typeContact) {
            UserViewHolder(inflater.inflate(R.layout.view_holder_user_item, parent, false))
        } else if (viewType == typeInfo) {
            SearchInfoViewHolder(inflater.inflate(SearchInfoViewHolder.layoutResourceId, parent, false))
        } else {
            LoadingProgressbarViewHolder(inflater.inflate(LoadingProgressbarViewHolder.layoutResourceId, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is UserViewHolder) {
            val contact = contacts[position]
            // Checked state comes from whether this contact is in checkedContacts, and the row's
            // click hands its position to onContactClicked.
            holder.bindContactWithCheckbox(contact.name, contact.originalNumber
                    , viewModel.checkedContacts.contains(contact)) { pos ->
                viewModel.onContactClicked(pos)
            }
        } else if (holder is SearchInfoViewHolder) {
            // Nothing is bound if footerText became null after the view type was chosen.
            viewModel.footerText?.let { holder.bind(it) }
        }
    }
}
