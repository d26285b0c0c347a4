package evletra.callbacks

import app.popup.PopupDialogFragment
import co.uk.peldemex.screen.evletra.MisaTraActivity
import kotlin.jvm.functions.Function0

/**
 * Only shows the popup. Unlike MisaTraPresenterAction, it does not call onModifySearch
 * first.
 */
class MisaTraDispatchAction(
    private val activity: MisaTraActivity,
    private val selection: PopupDialogFragment
) : Function0<Unit> {

    override fun invoke() {
        activity.apply {
            dialogFragmentManager.show(selection)
        }
    }
}
