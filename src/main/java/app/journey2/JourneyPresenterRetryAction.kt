/*
 * Callback that asks the presenter to refresh journeys; it carries no journey data.
 */
package app.journey2

import journeys.JourneysPresenterBase

class JourneyPresenterRetryAction(
    private val presenter: JourneysPresenterBase
) : () -> Unit {
    override fun invoke() {
        presenter.refreshJourneys()
    }
}
