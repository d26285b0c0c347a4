/*
 * Runs the cancel handler first, then dismisses the dialog whose button was pressed.
 */
package app.fragment.base

import android.content.DialogInterface

class DismissDialogAction(
    private val cancelHandler: () -> Unit
) : (DialogInterface, Int) -> Unit {
    override fun invoke(dialog: DialogInterface, which: Int) {
        cancelHandler()
        dialog.dismiss()
    }
}
