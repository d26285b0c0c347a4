/*
 * Handles a dialog cancel in one of two ways chosen by type. Type 0 treats target as a no-argument
 * function, runs it, then dismisses the dialog; any other type treats target as a Dialog and
 * cancels it. The type must match what target holds, or the cast throws.
 */
package app.fragment.base

import android.content.DialogInterface
import android.app.Dialog as PopupDialog

class CancelListener(
    private val target: Any,
    private val type: Int
) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface) {
        when (type) {
            0 -> {
                (target as () -> Unit).invoke()
                dialog.dismiss()
            }
            else -> {
                (target as PopupDialog).cancel()
            }
        }
    }
}
