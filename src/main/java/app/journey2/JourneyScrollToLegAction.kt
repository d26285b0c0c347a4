/*
 * Asks the presenter to show a journey's ticket card at the given leg id. Here the journey number
 * comes before the transaction number, the reverse of the other presenter callbacks.
 */
package app.journey2

import journey2.Journey2
import journeys.JourneysPresenterBase

class JourneyScrollToLegAction(
    private val presenter: JourneysPresenterBase
) : (Journey2, String) -> Unit {
    override fun invoke(journey: Journey2, legIdToScrollTo: String) {
        presenter.showTicketCard(
            journey.journeyNumber,
            journey.transactionNumber,
            journey.journeyDirection,
            legIdToScrollTo
        )
    }
}
