package app.journey2

import journey2.Journey2

/**
 * Reports a ticket-restrictions tap for the journey bound at construction.
 */
private class ShowRestrictionsAction(private val view: JourneyCardView, private val journey: Journey2) :
    () -> Unit {
    override fun invoke() = view.journeyCardClickHandler.onTorneNoTapped(journey.torneNo)
}
