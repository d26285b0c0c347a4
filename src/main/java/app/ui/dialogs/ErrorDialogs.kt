package app.ui.dialogs

import android.content.Context
import androidx.appcompat.app.AlertDialog

/** Tells the user that something went wrong; OK only closes the dialog. */
fun showErrorDialog(context: Context) {
    AlertDialog.Builder(context)
        .setTitle("Error")
        .setMessage("Something went wrong. Please try again.")
        .setPositiveButton("OK") { _, _ -> }
        .show()
}
