/*
 * Opens the seat map for a train information response and leg fixed at construction, and does
 * nothing if either is null.
 */
package app.home.ui

import co.uk.peldemex.screen.home.HomeFragment
import core.model.TrainInformationResponse
import core.model.shared.Leg
import journey2.Journey2
import kotlin.jvm.internal.Lambda

class HomeTrainInfoLegAction(
    private val fragment: HomeFragment,
    private val response: TrainInformationResponse?,
    private val leg: Leg?
) : Lambda<Unit>(1),
    Function1<Journey2, Unit> {

    override fun invoke(it: Journey2) {
        // Both nullable values are checked first, so a tap with a missing leg or response is
        // dropped without reaching the presenter.
        leg?.let {
            response?.let {
                fragment.presenter.onSeatMapTapped(response, leg)
            }
        }
    }
}
