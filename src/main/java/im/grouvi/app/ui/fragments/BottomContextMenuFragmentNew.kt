/*
 * Shows tappable rows for menu items held in a field. The show helper sets the items before the
 * sheet is shown. A tap dismisses the sheet and then runs the item's own onClick, and a sheet
 * found empty in onStart closes itself.
 */
package im.grouvi.app.ui.fragments

import android.os.Bundle
import android.support.design.widget.BottomSheetDialogFragment
import android.support.v7.app.AppCompatActivity
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import im.grouvi.app.entity.ActionMenuItem

/**
 * A bottom sheet listing actions; tapping one closes the sheet and runs the item's onClick.
 */
class BottomContextMenuFragmentNew : BottomSheetDialogFragment() {

    /**
     * Filled only by show. It stays empty in a re-created fragment, which onStart relies on.
     */
    private var items: List<ActionMenuItem> = listOf()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        // 16 dp in pixels, e.g. 32 px at density 2, used on every side of each row.
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, context.resources.displayMetrics).toInt()
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            items.forEach { item ->
                addView(TextView(context).apply {
                    text = item.action.title
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                    setPadding(padding, padding, padding, padding)
                    setOnClickListener {
                        // Dismisses first, then runs the item's action.
                        dismiss()
                        item.onClick()
                    }
                })
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The items cannot be saved, so a sheet restored after recreation closes itself.
        if (items.isEmpty()) dismissAllowingStateLoss()
    }

    companion object {
        /**
         * Gives the sheet its items before showing it, so onCreateView finds them filled.
         */
        fun show(activity: AppCompatActivity, items: List<ActionMenuItem>) {
            BottomContextMenuFragmentNew().also { it.items = items }
                    .show(activity.supportFragmentManager, "bottom_context_menu_new")
        }
    }
}
