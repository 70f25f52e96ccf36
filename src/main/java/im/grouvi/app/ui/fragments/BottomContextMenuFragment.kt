/*
 * Opens a bottom sheet of actions, whose enum names go into the fragment arguments so they survive
 * recreation. The listener lives only in a field. A sheet restored without it dismisses itself in
 * onCreate, and a chosen row closes the sheet before reporting.
 */
package im.grouvi.app.ui.fragments

import android.graphics.Typeface
import android.os.Bundle
import android.support.design.widget.BottomSheetDialogFragment
import android.support.v7.app.AppCompatActivity
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import im.grouvi.app.entity.Action

/**
 * A bottom sheet listing actions under an optional title; choosing one closes the sheet and
 * reports it.
 */
class BottomContextMenuFragment : BottomSheetDialogFragment() {

    /**
     * Receives the action whose row was tapped.
     */
    interface ActionChosenListener {
        fun onActionChosen(action: Action)
    }

    companion object {
        private const val TAG = "bottom_context_menu"
        private const val KEY_ACTIONS = "actions"
        private const val KEY_TITLE = "title"

        fun show(actions: List<Action>, title: String?, activity: AppCompatActivity, listener: ActionChosenListener) {
            BottomContextMenuFragment().apply {
                arguments = Bundle().apply {
                    // Stored by enum name, and mapped back with Action.valueOf in onCreateView.
                    putStringArrayList(KEY_ACTIONS, ArrayList(actions.map { it.name }))
                    putString(KEY_TITLE, title)
                }
                // Set directly rather than through arguments, so it is lost when the fragment is
                // re-created.
                this.listener = listener
            }.show(activity.supportFragmentManager, TAG)
        }
    }

    private var listener: ActionChosenListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The listener does not survive a re-creation, so a restored sheet has nothing to report to.
        if (listener == null) dismissAllowingStateLoss()
    }

    /**
     * Builds the views in code. Sizes are in dp times density, e.g. density 2 turns 8 dp into 16
     * px.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val density = resources.displayMetrics.density
        val column = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(0, (8 * density).toInt(), 0, (8 * density).toInt())
        }

        fun row(text: String, size: Float) = TextView(context).apply {
            this.text = text
            setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
            setPadding((24 * density).toInt(), (12 * density).toInt(), (24 * density).toInt(), (12 * density).toInt())
        }

        // The title row is added only when one was given, bolder and smaller than the action rows.
        arguments?.getString(KEY_TITLE)?.let { column.addView(row(it, 14f).apply { setTypeface(typeface, Typeface.BOLD) }) }
        // Rows follow the order of the list given to show. A stored name that matches no Action
        // makes valueOf throw.
        arguments?.getStringArrayList(KEY_ACTIONS)?.map { Action.valueOf(it) }?.forEach { action ->
            column.addView(row(action.title, 16f).apply {
                setOnClickListener {
                    // Closes the sheet before reporting, so the listener's work runs with the
                    // sheet already going away.
                    dismiss()
                    listener?.onActionChosen(action)
                }
            })
        }
        return column
    }
}
