/*
 * Shows the reading settings as rows in a bottom sheet. The items come from the hosting activity,
 * which is cast to Listener in onAttach. The sheet registers itself there so the activity can call
 * refresh to rebuild the rows from its current items. The column exists only between onCreateView
 * and onDestroyView, and refresh does nothing outside that span. Slider moves report each new
 * value through the item's own callback, and tapping a check-box row runs the item's onClick.
 */
package im.grouvi.app.ui.fragments

import android.content.Context
import android.os.Bundle
import android.support.design.widget.BottomSheetDialogFragment
import android.support.v7.app.AppCompatActivity
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import im.grouvi.app.entity.CheckBoxMenuItem
import im.grouvi.app.entity.OptionMenuItem
import im.grouvi.app.entity.SeekBarMenuItem
import kotlin.math.roundToInt

/**
 * The post screen's reading settings as a bottom sheet: the items (font size slider, typeface and
 * night mode choices) come from the hosting activity, which is the [Listener].
 */
class PostBottomContextMenuFragment : BottomSheetDialogFragment() {

    /**
     * Implemented by the host activity, which supplies the items and holds the sheet while it is
     * attached.
     */
    interface Listener {
        fun getOptionMenuItems(): List<OptionMenuItem>

        fun setFragment(fragment: PostBottomContextMenuFragment?)
    }

    companion object {
        private const val TAG = "post_bottom_context_menu"

        fun show(activity: AppCompatActivity) {
            PostBottomContextMenuFragment().show(activity.supportFragmentManager, TAG)
        }
    }

    private var listener: Listener? = null
    private var column: LinearLayout? = null

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // A host that is not a Listener leaves this null, so the sheet shows no rows.
        listener = context as? Listener
        listener?.setFragment(this)
    }

    override fun onDetach() {
        // Clears the host's reference so it does not call refresh on a detached sheet.
        listener?.setFragment(null)
        listener = null
        super.onDetach()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        column = LinearLayout(inflater.context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(0, dp(8), 0, dp(8))
        }
        // Fills the new column before it is returned.
        refresh()
        return column!!
    }

    override fun onDestroyView() {
        // Makes later refresh calls no-ops until a view exists again.
        column = null
        super.onDestroyView()
    }

    /**
     * Rebuilds the rows from the listener's current items.
     */
    fun refresh() {
        val column = column ?: return
        // Removing first lets refresh be called any number of times without duplicating rows.
        column.removeAllViews()
        listener?.getOptionMenuItems()?.forEach {
            // Item types other than these two are skipped.
            when (it) {
                is SeekBarMenuItem -> addSeekBar(column, it)
                is CheckBoxMenuItem -> addCheckBox(column, it)
            }
        }
    }

    private fun addSeekBar(column: LinearLayout, item: SeekBarMenuItem) {
        val label = label(column.context, item.action.title)
        // Rounds and signs the value: 2.4 gives "+2", 0 gives "0", and -3 keeps its own minus.
        fun caption(value: Float) = "${item.action.title}: ${if (value > 0) "+" else ""}${value.roundToInt()}"
        label.text = caption(item.selected)
        column.addView(label)
        column.addView(SeekBar(column.context).apply {
            // The bar counts steps from minValue. With min -4, max 4 and step 1, max is 8, and a
            // selected 0 sits at progress 4.
            max = ((item.maxValue - item.minValue) / item.step).roundToInt()
            progress = ((item.selected - item.minValue) / item.step).roundToInt()
            setPadding(dp(24), dp(4), dp(24), dp(12))
            setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    if (!fromUser) return
                    // Progress 6 with min -4 and step 1 gives 2.
                    val value = item.minValue + progress * item.step
                    label.text = caption(value)
                    item.onValueChange(value)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {}

                override fun onStopTrackingTouch(seekBar: SeekBar) {}
            })
        })
    }

    private fun addCheckBox(column: LinearLayout, item: CheckBoxMenuItem) {
        val row = LinearLayout(column.context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            // The whole row takes the tap. The check box shows item.checked as read when the row
            // was built, and changes only when refresh rebuilds it.
            setOnClickListener { item.onClick() }
        }
        row.addView(label(column.context, item.action.title).apply { item.typeface?.let { typeface = it } },
                LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        row.addView(CheckBox(column.context).apply {
            isChecked = item.checked
            // Not clickable, so taps on the box fall through to the row.
            isClickable = false
            setPadding(0, 0, dp(16), 0)
        })
        column.addView(row)
    }

    private fun label(context: Context, text: String) = TextView(context).apply {
        this.text = text
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        setPadding(dp(24), dp(12), dp(24), dp(12))
    }

    private fun dp(value: Int) = (value * resources.displayMetrics.density).toInt()
}
