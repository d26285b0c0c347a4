package evletra.callbacks

import app.popup.PopupDialogFragment
import co.uk.peldemex.screen.evletra.MisaTraActivity

/**
 * Closes the given popup through the activity's dialog manager, with no presenter call.
 */
class MisaTraCompleteAction(
    private val activity: MisaTraActivity,
    private val selection: PopupDialogFragment
) : Function0<Unit> {

    override fun invoke() {
        activity.dialogFragmentManager.dismiss(selection)
    }
}
