package evletra.callbacks

import co.uk.peldemex.screen.evletra.MisaTraActivity
import kotlin.jvm.functions.Function0

/**
 * Passes the captured code to the presenter as the destination, unchanged.
 */
class PresenterCodeApplyAction(
    private val activity: MisaTraActivity,
    private val code: String
) : Function0<Unit> {

    override fun invoke() {
        activity.apply {
            presenter.onDestinationSelected(code)
        }
    }
}
