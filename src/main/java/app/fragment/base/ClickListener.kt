/*
 * Handles a dialog button click in a way chosen by type: 0 and 1 both pass dialog and which to
 * target as a two-argument function. Any other type treats target as a LoginDialogFragment,
 * rebuilds its view without the recover-password button, and replays its pending request if one
 * exists.
 */
package app.fragment.base

import android.content.DialogInterface
import login.LoginDialogFragment

class ClickListener(
    private val target: Any,
    private val type: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (type) {
            0 -> (target as (DialogInterface, Int) -> Unit).invoke(dialog, which)
            1 -> (target as (DialogInterface, Int) -> Unit).invoke(dialog, which)
            else -> {
                val fragment = target as LoginDialogFragment
                val contentView = fragment.buildView(
                    showRecoverPasswordButton = false
                )
                // A null dialog skips the new content, but the pending request is still handled.
                fragment.dialog?.setContentView(contentView)
                val request = fragment.pendingRequest
                if (request != null) {
                    fragment.handleRequest(request)
                }
            }
        }
    }
}
