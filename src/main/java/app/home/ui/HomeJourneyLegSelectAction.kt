/*
 * Starts check-in through the presenter with the captured journey's journey and transaction
 * numbers, ignoring the journey argument passed at call time.
 */
package app.home.ui

import co.uk.peldemex.screen.home.HomeFragment
import journey2.Journey2
import kotlin.jvm.internal.Lambda

class HomeJourneyLegSelectAction(private val fragment: HomeFragment, private val journey: Journey2) :
    Lambda<Unit>(1), Function1<Journey2, Unit> {
    override fun invoke(it: Journey2) {
        fragment.presenter
            .onCheckInTapped(journey.journeyNumber, journey.transactionNumber)
    }
}
