/*
 * When invoked, passes the stored code to the presenter's onOriginSelected. StringSubmitHandler is
 * what dispatches it.
 */
package evletra.callbacks

import co.uk.peldemex.screen.evletra.MisaTraActivity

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
