/*
 * Builds the store rating prompt from one argument flag and records in shared preferences when the
 * prompt should stop. newInstance puts into the arguments whether the negative button is offered,
 * and onCreateDialog reads that flag back and wires the buttons. Rating first marks the prompt
 * done and then tries the store app, falling back to the store web page. The neutral button has no
 * listener, so it only closes the dialog and leaves the done flag untouched.
 */
package im.grouvi.app.ui.dialogs

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.app.AlertDialog

import im.grouvi.app.R
import im.grouvi.app.core.Preferences
import im.grouvi.app.viewmodels.MainViewModel

/**
 * Asks the user to rate the app in the store. "Later" asks again after some launches; "No,
 * thanks" (offered once it was asked before) and rating stop the prompt.
 */
class RateAppDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val appName = getString(R.string.app_name)
        val builder = AlertDialog.Builder(context)
                .setTitle(getString(R.string.rate_app_title, appName))
                .setMessage(getString(R.string.rate_app_message, appName))
                .setPositiveButton(R.string.rate_app_rate) { _, _ ->
                    setDone()
                    openStore()
                }
                .setNeutralButton(R.string.rate_app_later, null)
        // Comparing with true makes a missing arguments bundle or an absent key count as false, so
        // the negative button is left out.
        if (arguments?.getBoolean(KEY_SHOW_NEVER) == true) {
            builder.setNegativeButton(R.string.rate_app_never) { _, _ -> setDone() }
        }
        return builder.create()
    }

    /**
     * Rating and declining both end here. The flag is written with apply, so the write happens
     * asynchronously.
     */
    private fun setDone() = Preferences.preferences.edit().putBoolean(MainViewModel.KEY_RATE_DONE, true).apply()

    private fun openStore() {
        // If the fragment is no longer attached, activity is null and no store opens, though the
        // caller has already set the done flag.
        val activity = activity ?: return
        val packageName = activity.packageName
        try {
            // The market scheme needs a store app to handle it. If none does,
            // ActivityNotFoundException falls through to the https page. If that also has no
            // handler, the tap opens nothing.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: ActivityNotFoundException) {
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
            } catch (e: ActivityNotFoundException) {
            }
        }
    }

    companion object {
        private const val KEY_SHOW_NEVER = "show_never"

        fun newInstance(showNever: Boolean) = RateAppDialogFragment().apply {
            arguments = Bundle().apply { putBoolean(KEY_SHOW_NEVER, showNever) }
        }
    }
}
