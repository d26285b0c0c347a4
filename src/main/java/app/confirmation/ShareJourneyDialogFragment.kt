/*
 * Builds an AlertDialog around the inflated share layout. It hides the seats section when
 * showShareSeats is false and wires back and submit to ShareDialogClickListener with modes 0 and
 * 1. Submit hands the seat switch state to onShareSubmit and sets shareSubmitted. onStop calls
 * onDismissed only when the dialog is going away without that flag.
 */
package app.confirmation

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import co.uk.peldemex.layout.CustomSubmitButton
import co.uk.peldemex.screen.evletra.confirmation.TicketConfirmationActivity.ShareDialogDismissAction
import co.uk.peldemex.screen.evletra.confirmation.TicketConfirmationActivity.ShareDialogSubmitAction
import co.uk.peldemex.view.ClickableTextView
import uk.co.icectoc.customer.R

/**
 * A Dialog Fragment for sharing the journey, optionally including the seats.
 */
class ShareJourneyDialogFragment(
        val showShareSeats: Boolean,
        val onShareSubmit: ShareDialogSubmitAction,
        val onDismissed: ShareDialogDismissAction
): DialogFragment() {
    /**
     * Assigned only in onCreateDialog; calling getShareView before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var shareView: View
    var shareSubmitted = false

    fun getShareView() = shareView

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)
        // With no host activity the dialog cannot be built, so the elvis branch throws
        // IllegalStateException.
        val dialog = activity?.let {
            val builder = AlertDialog.Builder(it)
            shareView = requireActivity().layoutInflater.inflate(R.layout.fragment_share_journey_dialog, null)
            onStart()
            if(!showShareSeats)
                getShareView().findViewById<LinearLayout>(R.id.shareYourSeatsContainer).visibility = View.GONE
            getShareView().findViewById<ClickableTextView>(R.id.back).setOnClickListener(ShareDialogClickListener(this, 0))
            getShareView().findViewById<CustomSubmitButton>(R.id.submitButton).setOnClickListener(ShareDialogClickListener(this, 1))
            builder.setView(getShareView())
            builder.create()
        } ?: throw IllegalStateException("Activity cannot be null")
        // Applied after create() so the window exists; if there is no window, the background is
        // skipped.
        dialog.window?.setBackgroundDrawableResource(R.drawable.rounded_dialog_background)
        return dialog
    }

    override fun onStop() {
        // A stop that removes the dialog without a submit is reported as a dismissal.
        // ShareDialogClickListener sets shareSubmitted before dismissing.
        if(!shareSubmitted && (isRemoving || activity?.isFinishing == true))
            onDismissed()
        super.onStop()
    }
}
