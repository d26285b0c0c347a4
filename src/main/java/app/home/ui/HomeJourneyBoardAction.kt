/*
 * Asks the presenter to reserve seats, using the journey and transaction numbers of the journey
 * captured at construction; invoke's own argument is ignored.
 */
package app.home.ui

import co.uk.peldemex.screen.home.HomeFragment
import journey2.Journey2
import kotlin.jvm.internal.Lambda

class HomeJourneyBoardAction(private val fragment: HomeFragment, private val journey: Journey2) :
    Lambda<Unit>(1), Function1<Journey2, Unit> {

    override fun invoke(it: Journey2) {
        fragment.presenter
            .onReserveSeatsTapped(journey.journeyNumber, journey.transactionNumber)
    }
}
