/*
 * Passes each tapped journey card to the owner's click handler as a missed-train tap.
 */
package app.journey2

import journey2.Journey2

class JourneyCardTapAction(private val owner: JourneyCardView) : (Journey2) -> Unit {
    override fun invoke(card: Journey2) = owner.journeyCardClickHandler.onMissedTrainTapped(card)
}
