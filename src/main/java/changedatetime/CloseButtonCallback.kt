package changedatetime

import app.popup.PopupDialogFragment
import co.uk.peldemex.screen.renratro.ChangeDateTimeActivity

/** Closes the booking messages popup and stays on the screen. */
class CloseButtonCallback(
    private val activity: ChangeDateTimeActivity,
    private val popupDialogFragment: PopupDialogFragment
) : () -> Unit {
    override fun invoke() {
        popupDialogFragment.dismiss()
    }
}
