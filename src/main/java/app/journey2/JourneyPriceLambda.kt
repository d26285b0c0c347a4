/*
 * Function object that sends only the journey's viewBookingTransactionNumber to the presenter's
 * showMessage.
 */
package app.journey2

import journey2.Journey2
import journeys.JourneysPresenterBase

class JourneyPriceLambda(
    private val viewModel: JourneysPresenterBase
) : (Journey2) -> Unit {
    override fun invoke(journey: Journey2) = viewModel.showMessage(journey.viewBookingTransactionNumber)
}
