/*
 * Shows a full-screen loading view with an optional title and message. Callers set the public
 * fields after construction; they are read only in `onStart`, so changes made later have no effect
 * until the next start. The window is made transparent, undimmed and unanimated, and it is
 * stretched to fill the screen.
 */
package app.dialogs

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment as ScreenHost
import kotlinx.android.synthetic.main.fragment_loading_dialog.*
import uk.co.icectoc.customer.R

class LoadingDialogFragment : ScreenHost() {
    /**
     * Null leaves the title view at the visibility set in the layout; the message works the same
     * way.
     */
    var title: String? = null
    var message: String? = null
    /**
     * When false, the layout keeps the background from its XML instead of the app colour.
     */
    var useBackgroundColor: Boolean = true

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Clearing the dim flag keeps the content behind the dialog at full brightness.
        dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        dialog.window?.setWindowAnimations(R.style.NoAnimationDialog)

        return dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With `showsDialog` false, the fragment's view is added to its container like an ordinary
        // fragment instead of to a separate dialog window.
        showsDialog = false
        dialog?.setCancelable(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_loading_dialog, container, false)
    }

    override fun onStart() {
        super.onStart()

        if (useBackgroundColor) {
            loadingLayout.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.sugarCane))
        }
        if (title != null) {
            loadingDialogTitle.setText(title!!)
            loadingDialogTitle.visibility = View.VISIBLE
        }
        if (message != null) {
            loadingDialogMessage.setText(message!!)
            loadingDialogMessage.visibility = View.VISIBLE
        }
        // This runs after the views are filled, and only when a dialog window exists.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
}
