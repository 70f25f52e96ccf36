package im.grouvi.app.entity

import android.graphics.Typeface

/**
 * A choice that is on or off; typeface, when given, is the font its title is shown in.
 */
class CheckBoxMenuItem(
        action: Action,
        val checked: Boolean,
        val onClick: () -> Unit,
        val typeface: Typeface? = null
) : OptionMenuItem(action)
