/*
 * Forwards each journey it receives to the card's handler as a view-journey tap.
 */
package app.journey2

import journey2.Journey2

private class JourneyClickAction(private val view: JourneyCardView) : (Journey2) -> Unit {
    override fun invoke(journey: Journey2) = view.journeyCardClickHandler.onViewJourneyTapped(journey)
}
