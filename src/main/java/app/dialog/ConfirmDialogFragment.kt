/*
 * Builds a two-button alert dialog from lateinit properties that the caller assigns before showing
 * it. onCreateDialog reads the text properties, ConfirmButtonListener invokes positiveAction or
 * negativeAction on a click, and finalAction runs on every dismissal, whether a button or some
 * other route closed the dialog.
 */
package app.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle

import androidx.fragment.app.DialogFragment

internal class ConfirmDialogFragment : DialogFragment() {
    internal lateinit var title: String

    internal lateinit var message: String

    internal lateinit var positiveButtonText: String

    internal lateinit var positiveAction: () -> Unit

    internal lateinit var negativeButtonText: String

    internal lateinit var negativeAction: () -> Unit

    internal lateinit var finalAction: () -> Unit

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = this.activity?.let {
            AlertDialog.Builder(it)
                .setTitle(this.title)
                .setMessage(this.message)
                .setPositiveButton(positiveButtonText, ConfirmButtonListener(this, 0))
                .setNegativeButton(negativeButtonText, ConfirmButtonListener(this, 1))
        }

        // Throws when the fragment has no host activity, since the builder needs one.
        return builder?.create() ?: throw IllegalStateException("Activity cannot be null")
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        this.finalAction()
    }
}
