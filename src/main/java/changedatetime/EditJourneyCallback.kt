package changedatetime

import app.popup.PopupDialogFragment
import co.uk.peldemex.screen.renratro.ChangeDateTimeActivity

/** Closes the booking messages popup and opens the outbound date and time to edit the journey. */
class EditJourneyCallback(
    private val activity: ChangeDateTimeActivity,
    private val popupDialogFragment: PopupDialogFragment
) : () -> Unit {
    override fun invoke() {
        popupDialogFragment.dismiss()
        activity.presenter.onSelectOutboundDateTime()
    }
}
