/*
 * Routes the modal's two button clicks: mode 0 marks submit as loading and runs the submit action;
 * any other mode dismisses the dialog.
 */
package app.modal

import android.view.View
import kotlinx.android.synthetic.main.fragment_modal_dialog.view.*

class ModalClickHandler(
    private val owner: ModalDialogFragment,
    private val mode: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                val owner = owner
                // The loading state is set before the action runs, so the button shows progress
                // for as long as the action takes.
                owner.modalView.submitButton.setLoading(true)
                owner.submitAction.invoke()
            }
            else -> {
                val owner = owner
                owner.dismiss()
            }
        }
    }
}
