package app.dialog

import android.content.DialogInterface

internal class ConfirmButtonListener(
    private val dialog: ConfirmDialogFragment,
    private val buttonIndex: Int,
) : DialogInterface.OnClickListener {
    /**
     * The dialog's which argument is ignored. The index fixed at construction alone picks the
     * action.
     */
    override fun onClick(
        dialogInterface: DialogInterface?,
        which: Int,
    ) {
        // Index 0 is the positive button, any other index the negative one.
        when (buttonIndex) {
            0 -> dialog.positiveAction()
            else -> dialog.negativeAction()
        }
    }
}
