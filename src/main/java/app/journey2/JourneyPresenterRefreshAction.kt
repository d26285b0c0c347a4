/*
 * Calls the presenter's openSearch with the journey's transaction number, journey number and start
 * station; no direction is passed.
 */
package app.journey2

import journey2.Journey2
import journeys.JourneysPresenterBase

class JourneyPresenterRefreshAction(
    private val presenter: JourneysPresenterBase
) : (Journey2) -> Unit {
    override fun invoke(journey: Journey2) {
        presenter.openSearch(
            journey.transactionNumber,
            journey.journeyNumber,
            journey.startStation
        )
    }
}
