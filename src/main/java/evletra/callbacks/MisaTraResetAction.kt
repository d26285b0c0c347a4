package evletra.callbacks

import co.uk.peldemex.screen.evletra.MisaTraActivity

/**
 * Calls onShowFareInfo on the presenter. It is run via MisaTraResetDispatchAction.
 */
class MisaTraResetAction(private val activity: MisaTraActivity) : Function0<Unit> {

    override fun invoke() {
        activity.apply {
            presenter.onShowFareInfo()
        }
    }
}
