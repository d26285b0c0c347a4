package evletra.callbacks

import co.uk.peldemex.screen.evletra.MisaTraActivity

/**
 * Calls onShowFilters on the presenter. It is run via MisaTraRefreshDispatchAction.
 */
class MisaTraRefreshAction(private val activity: MisaTraActivity) : Function0<Unit> {

    override fun invoke() {
        activity.apply {
            presenter.onShowFilters()
        }
    }
}
