package im.grouvi.app.ui.dialogs

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.app.AlertDialog
import im.grouvi.app.R

/**
 * What an admin can do with a blocked member: block again for a day, a week or for good, or
 * unblock. The choice goes to the host activity's [Listener].
 */
class ManageBlockedUsersDialogFragment : DialogFragment() {

    interface Listener {
        fun onBlock(memberId: Long, banPeriod: Int)
        fun onUnblock(memberId: Long)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val memberId = arguments?.getLong(KEY_MEMBER_ID) ?: 0L
        val isBlocked = arguments?.getBoolean(KEY_IS_BLOCKED) ?: false
        // Ban periods in days; 0 has no end.
        val periods = listOf(1 to R.string.group_chat_block_for_day, 7 to R.string.group_chat_block_for_week, 0 to R.string.group_chat_block_forever)
        val titles = periods.map { getString(it.second) } + if (isBlocked) listOf(getString(R.string.group_chat_unblock)) else emptyList()
        return AlertDialog.Builder(requireContext())
                .setItems(titles.toTypedArray()) { _, which ->
                    val listener = activity as? Listener
                    if (which < periods.size) listener?.onBlock(memberId, periods[which].first) else listener?.onUnblock(memberId)
                }
                .create()
    }

    companion object {
        private const val KEY_MEMBER_ID = "member_id"
        private const val KEY_IS_BLOCKED = "is_blocked"

        fun newInstance(memberId: Long, isBlocked: Boolean) = ManageBlockedUsersDialogFragment().apply {
            arguments = Bundle().apply {
                putLong(KEY_MEMBER_ID, memberId)
                putBoolean(KEY_IS_BLOCKED, isBlocked)
            }
        }
    }
}
