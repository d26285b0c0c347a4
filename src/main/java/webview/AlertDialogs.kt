package webview

import android.content.Context
import androidx.appcompat.app.AlertDialog
import app.presenter.AlertAction

/**
 * Shows a plain alert with up to two buttons; each button runs its action's handler, and a
 * cancel (back or outside tap, when [cancellable]) runs [onCancel].
 */
fun Context.showAlertDialog(
    title: String,
    message: String?,
    positiveAction: AlertAction?,
    negativeAction: AlertAction?,
    cancellable: Boolean,
    onCancel: () -> Unit,
) {
    AlertDialog.Builder(this)
        .setTitle(title)
        .setMessage(message)
        .setCancelable(cancellable)
        .setOnCancelListener { onCancel() }
        .apply {
            positiveAction?.let { action -> setPositiveButton(action.title) { _, _ -> action.handler() } }
            negativeAction?.let { action -> setNegativeButton(action.title) { _, _ -> action.handler() } }
        }
        .show()
}
