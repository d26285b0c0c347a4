package evletra.callbacks

import co.uk.peldemex.screen.evletra.MisaTraActivity

/**
 * Calls onModifySearch on the presenter. It is run via MisaTraConfirmDispatchAction.
 */
class MisaTraConfirmAction(private val activity: MisaTraActivity) : Function0<Unit> {

    override fun invoke() {
        activity.apply {
            presenter.onModifySearch()
        }
    }
}
