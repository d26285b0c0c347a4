/*
 * Turns a journey into a showBookingPrompt call, passing its transaction number, journey number
 * and direction in that order.
 */
package app.journey2

import journey2.Journey2
import journeys.JourneysPresenterBase

class JourneyPresenterCallback(
    private val presenter: JourneysPresenterBase
) : (Journey2) -> Unit {
    override fun invoke(journey: Journey2) {
        presenter.showBookingPrompt(
            journey.transactionNumber,
            journey.journeyNumber,
            journey.journeyDirection
        )
    }
}
