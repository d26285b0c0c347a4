/*
 * When invoked, passes the stored code to the presenter's onDestinationSelected.
 * StringSelectionHandler is what dispatches it.
 */
package evletra.callbacks

import co.uk.peldemex.screen.evletra.MisaTraActivity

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
