package im.grouvi.app.entity.post.drawer

import android.graphics.Color
import android.graphics.Typeface

/**
 * What a post block view needs to draw one block in the reader's current settings.
 */
abstract class PostBlockDrawer(val nightMode: Boolean, val fontSizeIncrement: Float, val typeFace: String) {
    val textColor: Int get() = if (nightMode) Color.parseColor("#E0E0E0") else Color.parseColor("#212121")
    val secondaryTextColor: Int get() = if (nightMode) Color.parseColor("#9E9E9E") else Color.parseColor("#757575")
    val typeface: Typeface get() = if (typeFace == "georgia") Typeface.SERIF else Typeface.SANS_SERIF
}
