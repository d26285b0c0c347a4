package evletra.callbacks

import co.uk.peldemex.screen.evletra.MisaTraActivity
import kotlin.jvm.functions.Function0

/**
 * Passes the captured code to the presenter as the origin, unchanged.
 */
class PresenterCodeSubmitAction(
    private val activity: MisaTraActivity,
    private val code: String
) : Function0<Unit> {

    override fun invoke() {
        activity.apply {
            presenter.onOriginSelected(code)
        }
    }
}
