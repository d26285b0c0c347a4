/*
 * Forwards a tapped journey-card leg to the home presenter's seats handler, passing along the
 * journey's transaction number, direction and journey number.
 */
package app.home.ui

import co.uk.peldemex.screen.home.HomeFragment
import core.model.shared.Leg
import journey2.Journey2

class JourneyLegHandler(private val homeFragment: HomeFragment) : (Journey2, Leg) -> Unit {
    override fun invoke(journey: Journey2, leg: Leg) = homeFragment.presenter.onJourneyCardSeatsTapped(journey.transactionNumber, journey.journeyDirection, journey.journeyNumber, leg)
}
