/*
 * Asks the presenter for a status screen using only the journey's number and transaction number.
 */
package app.journey2

import journey2.Journey2
import journeys.JourneysPresenterBase

internal class OpenTrackerAction(val presenter: JourneysPresenterBase) : (Journey2) -> Unit {
    override fun invoke(journeyToTrack: Journey2) = presenter.showStatus(
        journeyToTrack.journeyNumber,
        journeyToTrack.transactionNumber
    )
}
