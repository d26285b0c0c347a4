package evletra.callbacks

import app.popup.PopupDialogFragment
import co.uk.peldemex.screen.evletra.MisaTraActivity

/**
 * Only closes the popup. Unlike MisaTraPresenterAction, it does not call onModifySearch
 * first.
 */
class MisaTraDispatchAction(
    private val activity: MisaTraActivity,
    private val selection: PopupDialogFragment
) : Function0<Unit> {

    override fun invoke() {
        activity.apply {
            dialogFragmentManager.dismiss(selection)
        }
    }
}
