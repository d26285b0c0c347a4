/*
 * Asks the presenter to open the journey view with the captured journey's transaction number,
 * journey number and direction, in that order; invoke's argument is ignored.
 */
package app.home.ui

import co.uk.peldemex.screen.home.HomeFragment
import journey2.Journey2
import kotlin.jvm.internal.Lambda

class HomeJourneyStationAction(private val fragment: HomeFragment, private val journey: Journey2) :
    Lambda<Unit>(1),
    Function1<Journey2, Unit> {

    override fun invoke(it: Journey2) {
        fragment.presenter.onViewJourneyTapped(
            journey.transactionNumber, journey.journeyNumber, journey.journeyDirection
        )
    }
}
