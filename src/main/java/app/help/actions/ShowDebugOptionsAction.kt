/*
 * Builds and shows a debug menu dialog on the help activity, listing five labels and routing item
 * taps to a HelpDebugMenuListener; its Close button uses a DismissDialogListener.
 */
package app.help.actions

import app.fragment.base.DismissDialogListener

import androidx.appcompat.app.AlertDialog

import co.uk.peldemex.screen.help.HelpActivity

class ShowDebugOptionsAction(private val activity: HelpActivity) :
        ()->Unit {
    override operator fun invoke() {
        val options = listOf(
                "Feature toggles",
                "Show device info",
                "Crash",
                "Show CBE User ID",
                "Show Firebase Installation ID",
        )
        val dialog = AlertDialog.Builder(activity)
        dialog.setTitle("Debug options")
        dialog.setNegativeButton("Close", DismissDialogListener())
        dialog.setItems(
                options.toTypedArray(),
                HelpDebugMenuListener(options, activity, dialog, 0)
        )
        dialog.create().show()
    }
}
