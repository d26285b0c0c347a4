/*
 * Callers fill the dialog's content through `create`. `onCreateDialog` inflates the layout, checks
 * that a submit action exists, binds each field to its view and attaches `ModalClickHandler` to
 * the submit and back buttons. `showSuccessState` swaps the submit button for the success button,
 * so it may be called only after `onCreateDialog` has assigned the view.
 */
package app.modal

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import app.booking.Logger2
import app.presenter.PresenterStateException
import app.util.ViewUtils
import app.util.setAccessibilityRoleWithHint
import kotlinx.android.synthetic.main.fragment_modal_dialog.view.*
import uk.co.icectoc.customer.R

/**
 * Renders a modal dialog.
 * Displays custom screens based on: icon, text content information.
 */
class ModalDialogFragment : DialogFragment() {

    private val logger = Logger2("ModalDialogFragment")

    /**
     * Assigned only in `onCreateDialog`; reading `modalView` earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var view: View

    val modalView: View
        get() = view
    lateinit var submitAction: () -> Unit
    var iconRes: Int = R.drawable.ic_create_account_person

    var title: String? = null
    var bodyText: String? = null
    /**
     * No default, so it must be set before the dialog is created; `create` guarantees this.
     */
    lateinit var submitButtonText: String
    var backButtonText: String? = null

    var successText: String? = null
    /**
     * Read only by `showSuccessState`.
     */
    lateinit var successAnnouncement: String
    var enteredEmail: String? = null

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)
        var dialog = activity?.let { activity ->
            val builder = AlertDialog.Builder(activity)
            view = requireActivity().layoutInflater.inflate(R.layout.fragment_modal_dialog, null)

            onStart()

            // Without a submit action, the dialog dismisses itself and logs the problem, but still
            // returns the inflated layout with nothing bound to it.
            if (!::submitAction.isInitialized) {
                dismiss()
                logger.logExceptionWithDefaults(
                    PresenterStateException("ModalDialogFragment", "submitAction variable being initialized")
                )

            } else {
                modalView.submitButton.setOnClickListener(ModalClickHandler(this, 0))

                modalView.modalIcon.setImageResource(iconRes)

                title.let {
                    // A null or empty title hides its view; the body text below follows the same
                    // rule.
                    if (title.isNullOrEmpty()) modalView.title.visibility = View.GONE else modalView.title.text = title
                }
                bodyText.let {
                    if (bodyText.isNullOrEmpty()) modalView.bodyText.visibility = View.GONE else modalView.bodyText.text =
                        bodyText
                }

                modalView.submitButton.setText(submitButtonText)
                modalView.submitButton.contentDescription = submitButtonText

                modalView.submitButton.setAccessibilityRoleWithHint(accessibilityRole = 1, hint = "")

                backButtonText.let {
                    if (backButtonText.isNullOrEmpty()) {
                        modalView.back.visibility = View.GONE
                        // With no back button, 24dp of padding is added on every side, so the
                        // layout does not end at the submit button's edge.
                        modalView.layoutModal.setPadding(dpToPx(), dpToPx(), dpToPx(), dpToPx())
                    } else {
                        modalView.back.text = backButtonText
                        modalView.back.setOnClickListener(ModalClickHandler(this, 1))
                    }
                }

                // Empty or null success text leaves the button with its text from the layout.
                if (!successText.isNullOrEmpty()) {
                    modalView.buttonSuccessText.text = successText
                }

                enteredEmail.let {
                    // Only null hides the email; an empty string still shows an empty view, unlike
                    // the title and body checks.
                    if (enteredEmail == null) {
                        modalView.enteredEmail.visibility = View.GONE
                    } else {
                        modalView.enteredEmail.text = enteredEmail
                    }
                }
            }
            builder.setView(modalView)
            builder.create()
        } ?: throw IllegalStateException("Activity cannot be null")

        dialog.window?.setBackgroundDrawableResource(R.drawable.rounded_dialog_background)
        return dialog
    }

    fun showSuccessState() {
        // The back button stays visible but stops taking focus and clicks once success is shown.
        modalView.back.isFocusable = false
        modalView.back.isClickable = false
        modalView.submitButton.visibility = View.GONE
        modalView.successButton.visibility = View.VISIBLE
        // Screen readers speak the announcement, because the visual swap alone would not be read
        // out.
        modalView.announceForAccessibility(successAnnouncement)
    }

    private fun dpToPx(): Int {
        // Adding 0.5 before truncating rounds to the nearest pixel: at density 2.0 this is 48.5,
        // which gives 48; at 2.625 it is 63.5, which gives 63.
        return (24 * requireContext().resources.displayMetrics.density + 0.5f).toInt()
    }

    companion object {
        /**
         * Sets every field, including the three lateinit ones, so a dialog built here passes the
         * submit action check.
         */
        fun create(
            iconRes: Int, title: String?, bodyText: String?, submitButtonText: String, backButtonText: String?,
            successText: String?, successAnnouncement: String, submitAction: () -> Unit, enteredEmail: String?,
        ) = ModalDialogFragment().also {
            it.iconRes = iconRes; it.title = title; it.bodyText = bodyText; it.submitButtonText = submitButtonText
            it.backButtonText = backButtonText; it.successText = successText; it.successAnnouncement = successAnnouncement
            it.submitAction = submitAction; it.enteredEmail = enteredEmail
        }
    }
}
