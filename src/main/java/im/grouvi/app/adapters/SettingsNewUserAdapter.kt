/*
 * Lists users from the view model between an optional first row of add buttons and a trailing
 * progress row that stays until allLoaded. The add-buttons row exists only while query is null.
 * getTopOffset shifts every position by that row when mapping to users and back again in the click
 * callbacks. Binding near the end of the list asks the view model for more users.
 */
package im.grouvi.app.adapters

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import im.grouvi.app.R
import im.grouvi.app.adapters.holders.LoadingProgressbarViewHolder
import im.grouvi.app.adapters.holders.UnregisteredUserAddButtonsViewHolder
import im.grouvi.app.adapters.holders.UserViewHolder
import im.grouvi.app.ui.extensions.AvatarInfo
import im.grouvi.app.viewmodels.SettingsAddUserViewModel

class SettingsNewUserAdapter(private val viewModel: SettingsAddUserViewModel)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val typeUser = 1
    private var typeAddButtons = 0
    private val typeProgress = 2

    /**
     * For example, with no query, 4 users and not all loaded, this gives 4 + 1 + 1 = 6 rows:
     * buttons at 0, users at 1 to 4, and progress at 5.
     */
    override fun getItemCount() = viewModel.users.size + getTopOffset() + if (!viewModel.allLoaded) 1 else 0

    override fun getItemViewType(position: Int) =
            if (position == 0 && viewModel.query == null) {
                typeAddButtons
            } else if (position < viewModel.users.size + getTopOffset())
                typeUser
            else
                typeProgress

    // The add buttons row occupies the first position only while no search query is set
    private fun getTopOffset() = if (viewModel.query == null) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == typeUser) {
            UserViewHolder(
                    inflater.inflate(R.layout.view_holder_user_item, parent, false)
            )
        } else if (viewType == typeAddButtons) {
            UnregisteredUserAddButtonsViewHolder(
                    inflater.inflate(UnregisteredUserAddButtonsViewHolder.layoutResourceId, parent, false),
                    addManuallyClicked = { viewModel.addManuallyClicked() },
                    addFromAddressbookClicked = {viewModel.addFromAddressBookClicked() }
            )
        } else {
            LoadingProgressbarViewHolder(
                    inflater.inflate(LoadingProgressbarViewHolder.layoutResourceId, parent, false)
            )
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is UserViewHolder) {
            // The offset is subtracted so that, when the buttons row is present, position 1 maps
            // to users[0].
            val user = viewModel.users[position - getTopOffset()]
            viewHolder.bindForEditManagement(
                    user.getFullName(),
                    user.verified,
                    viewModel.query,
                    AvatarInfo(user.getFullName(), user.avatarThumb, user.id),
                    userClicked = { viewModel.openUser(it - getTopOffset()) },
                    userEditClicked = { viewModel.editUser(it - getTopOffset()) })
        } else if (viewHolder is UnregisteredUserAddButtonsViewHolder) {
            // The buttons row is told whether the user list is currently empty.
            viewHolder.bind(viewModel.users.isEmpty())
        }

        // The last two positions trigger loadMore; in the 6-row example, binding position 4 or 5
        // calls it, and it is called again on each rebind there.
        if (position >= (itemCount - 2)) {
            viewModel.loadMore()
        }
    }
}
