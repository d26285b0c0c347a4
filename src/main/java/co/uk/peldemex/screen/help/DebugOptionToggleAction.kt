package co.uk.peldemex.screen.help

import androidx.appcompat.widget.SwitchCompat
import app.booking.ui.DebugOption

/**
 * Keeps the [DebugOption] option up-to-date with a [SwitchCompat]'s state.
 */
internal class ToggleDebugOptionAction constructor(
    private val option: DebugOption,
    private val compat: SwitchCompat
) : () -> Unit {

    /**
     * The switch has already flipped before its click listener runs, so isChecked is the new state
     * the user chose.
     */
    override fun invoke() {
        // sync the variable with a widget
        option.set(compat.isChecked)
    }
}
