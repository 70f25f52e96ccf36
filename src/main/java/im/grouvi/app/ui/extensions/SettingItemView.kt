package im.grouvi.app.ui.extensions

import android.content.Context
import android.support.v7.widget.SwitchCompat
import android.util.AttributeSet
import android.widget.CompoundButton

/**
 * A settings row with a switch; its text is the layout's android:text.
 */
class SettingItemView(context: Context, attrs: AttributeSet?) : SwitchCompat(context, attrs) {

    val itemSwitch: CompoundButton get() = this

    fun setSwitchChecked(checked: Boolean) {
        isChecked = checked
    }

    fun toggleSwitch() = toggle()
}
