package im.grouvi.app.entity

/**
 * A value picked on a slider from minValue to maxValue in steps of step.
 */
class SeekBarMenuItem(
        action: Action,
        val minValue: Float,
        val maxValue: Float,
        val step: Float,
        val selected: Float,
        val onValueChange: (Float) -> Unit
) : OptionMenuItem(action)
