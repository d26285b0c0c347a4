/*
 * Reports a tap on a delayed-leg warning, sending the tapped journey's number, transaction number
 * and direction plus the id of the leg to scroll to.
 */
package app.home.ui

import co.uk.peldemex.screen.home.HomeFragment
import journey2.Journey2
import kotlin.jvm.internal.Lambda

class HomeJourneyScrollAction(private val fragment: HomeFragment) : Lambda<Unit>(2),
    Function2<Journey2, String, Unit> {

    override fun invoke(journey: Journey2, legIdToScrollTo: String) {
        fragment.presenter.onDelayedLegWarningTapped(
            journey.journeyNumber, journey.transactionNumber, journey.journeyDirection, legIdToScrollTo
        )
    }
}
