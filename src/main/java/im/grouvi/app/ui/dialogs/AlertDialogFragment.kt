/*
 * Builds an AlertDialog from the arguments set by the companion factories and reports button taps
 * to a Listener. The factories store the message as text or as a resource, plus an optional title,
 * buttons and action type. onCreateDialog reads them back and adds only the parts whose keys are
 * present.
 */
package im.grouvi.app.ui.dialogs

import android.app.Dialog
import android.os.Bundle
import android.support.annotation.StringRes
import android.support.v4.app.DialogFragment
import android.support.v7.app.AlertDialog

/**
 * A simple alert. Button clicks go to the host activity (or parent fragment) if it implements
 * [Listener], with the action type the dialog was created with.
 */
class AlertDialogFragment : DialogFragment() {

    interface Listener {
        fun onPositiveButtonClick(actionType: Int?)
        fun onNegativeButtonClick(actionType: Int?)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = arguments ?: Bundle()
        // Checking for the key keeps an absent action type as null, instead of the 0 that getInt
        // would return.
        val actionType = if (args.containsKey(KEY_ACTION_TYPE)) args.getInt(KEY_ACTION_TYPE) else null
        // The parent fragment takes precedence over the activity. If neither implements Listener,
        // taps only close the dialog.
        val listener = (parentFragment as? Listener) ?: (activity as? Listener)
        // A plain string message is used first; otherwise the message resource is resolved. The
        // positive button falls back to the platform OK label when no button was given, as with
        // both newAlertMessage variants.
        val builder = AlertDialog.Builder(requireContext())
                .setMessage(args.getString(KEY_MESSAGE) ?: getString(args.getInt(KEY_MESSAGE_RES)))
                .setPositiveButton(args.getInt(KEY_POSITIVE, android.R.string.ok)) { _, _ ->
                    listener?.onPositiveButtonClick(actionType)
                }
        if (args.containsKey(KEY_TITLE_RES)) builder.setTitle(args.getInt(KEY_TITLE_RES))
        // The negative button exists only when newInstance was given a non-null one.
        if (args.containsKey(KEY_NEGATIVE)) {
            builder.setNegativeButton(args.getInt(KEY_NEGATIVE)) { _, _ -> listener?.onNegativeButtonClick(actionType) }
        }
        return builder.create()
    }

    companion object {
        private const val KEY_MESSAGE = "message"
        private const val KEY_MESSAGE_RES = "message_res"
        private const val KEY_TITLE_RES = "title_res"
        private const val KEY_POSITIVE = "positive"
        private const val KEY_NEGATIVE = "negative"
        private const val KEY_ACTION_TYPE = "action_type"

        fun newAlertMessage(message: String) = AlertDialogFragment().apply {
            arguments = Bundle().apply { putString(KEY_MESSAGE, message) }
        }

        fun newAlertMessage(@StringRes messageRes: Int) = AlertDialogFragment().apply {
            arguments = Bundle().apply { putInt(KEY_MESSAGE_RES, messageRes) }
        }

        /**
         * A null title, negative button or action type is left out of the bundle, and
         * onCreateDialog treats it as absent.
         */
        fun newInstance(@StringRes message: Int, @StringRes title: Int?, @StringRes positiveButton: Int,
                        @StringRes negativeButton: Int?, actionType: Int?) = AlertDialogFragment().apply {
            arguments = Bundle().apply {
                putInt(KEY_MESSAGE_RES, message)
                title?.let { putInt(KEY_TITLE_RES, it) }
                putInt(KEY_POSITIVE, positiveButton)
                negativeButton?.let { putInt(KEY_NEGATIVE, it) }
                actionType?.let { putInt(KEY_ACTION_TYPE, it) }
            }
        }
    }
}
