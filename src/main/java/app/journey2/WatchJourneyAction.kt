/*
 * Asks the presenter for an info message from the journey's number and transaction number only.
 */
package app.journey2

import journey2.Journey2
import journeys.JourneysPresenterBase

internal class WatchJourneyAction(val presenter: JourneysPresenterBase) : (Journey2) -> Unit {
    override fun invoke(doomedJourney: Journey2) = presenter.showInfoMessage(
        doomedJourney.journeyNumber,
        doomedJourney.transactionNumber
    )
}
