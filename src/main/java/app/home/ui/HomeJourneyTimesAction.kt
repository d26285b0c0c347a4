/*
 * Marks the captured journey as used through the presenter, passing its transaction number,
 * journey number and start station; the journey handed to invoke is not read.
 */
package app.home.ui

import co.uk.peldemex.screen.home.HomeFragment
import journey2.Journey2
import kotlin.jvm.internal.Lambda

class HomeJourneyTimesAction(private val fragment: HomeFragment, private val journey: Journey2) :
    Lambda<Unit>(1), Function1<Journey2, Unit> {

    override fun invoke(it: Journey2) {
        fragment.presenter.onMarkAsUsedTapped(
            journey.transactionNumber,
            journey.journeyNumber,
            journey.startStation
        )
    }
}
