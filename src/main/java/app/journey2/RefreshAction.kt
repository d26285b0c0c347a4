/*
 * Passes each journey it receives to the presenter to show tracking info.
 */
package app.journey2

import journey2.Journey2
import journeys.JourneysPresenterBase

internal class RefreshAction(val presenter: JourneysPresenterBase) : (Journey2) -> Unit {
    override fun invoke(journey: Journey2) = presenter.showTrackingInfo(journey)
}
