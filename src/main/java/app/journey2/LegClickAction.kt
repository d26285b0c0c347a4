/*
 * Forwards every journey and leg it receives to the card view's handler as a leg tap.
 */
package app.journey2

import core.model.shared.Leg
import journey2.Journey2

internal class LegClickAction(private val view: JourneyCardView) : (Journey2, Leg) -> Unit {
    override fun invoke(journey: Journey2, leg: Leg) =
        view.journeyCardClickHandler.onLegTapped(journey, leg)
}
