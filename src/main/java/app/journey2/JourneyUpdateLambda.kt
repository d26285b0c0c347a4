/*
 * Function object that forwards each journey it receives to the presenter's showChangeDetails.
 */
package app.journey2

import journey2.Journey2
import journeys.JourneysPresenterBase

class JourneyUpdateLambda(
    private val viewModel: JourneysPresenterBase
) : (Journey2) -> Unit {
    override fun invoke(journey: Journey2) = viewModel.showChangeDetails(journey)
}
