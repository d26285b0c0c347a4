/*
 * Dialog fragment that shows a text given at construction and dismisses itself when its submit
 * button is pressed. The text travels in the fragment arguments, not a field, so it survives
 * re-creation through the no-argument constructor. onCreateDialog inflates the layout, fills in
 * the text, wires the button, and wraps the view in a platform AlertDialog with a rounded
 * background.
 */
package app.seatmap

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import co.uk.peldemex.layout.CustomSubmitButton
import uk.co.icectoc.customer.R

internal class SocialDistancingDialogFragment() : DialogFragment() {

    constructor(socialDistancingContent: String) : this() {
        arguments = Bundle().apply { putString(CONTENT_KEY, socialDistancingContent) }
    }

    /**
     * Read on every access. requireArguments throws if the fragment has no arguments, and
     * getString gives null when the key is absent.
     */
    private val socialDistancingContent get() = requireArguments().getString(CONTENT_KEY)

    private lateinit var dialogView: View

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)
        val dialog = activity?.let {
            val builder = AlertDialog.Builder(it)
            val myInflater: LayoutInflater = requireActivity().layoutInflater
            dialogView = myInflater.inflate(R.layout.fragment_social_distancing_dialog, null)
            onStart()
            dialogView.findViewById<TextView>(R.id.socialDistancingContent).text = socialDistancingContent
            dialogView.findViewById<CustomSubmitButton>(R.id.submitButton).setOnClickListener {
                this.dismiss()
            }
            builder.setView(dialogView)
            builder.create()
        } ?: throw IllegalStateException("Activity cannot be null")
        // The safe call skips the background when the dialog has no window.
        dialog.window?.setBackgroundDrawableResource(R.drawable.rounded_dialog_background)
        return dialog
    }

    private companion object {
        const val defaultFlags = 0
        const val CONTENT_KEY = "socialDistancingContent"
    }
}
