/*
 * Passes each journey it receives to the presenter's showDisruption call.
 */
package app.journey2

import journey2.Journey2
import journeys.JourneysPresenterBase

internal class ShowLegsAction(val presenter: JourneysPresenterBase) : (Journey2) -> Unit {
    override fun invoke(journey: Journey2) = presenter.showDisruption(journey)
}
