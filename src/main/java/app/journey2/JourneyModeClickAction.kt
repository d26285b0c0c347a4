/*
 * Passes a mode click to the owner's click handler as a directions request, with the travel mode
 * moved to the first argument.
 */
package app.journey2

import core.model.shared.LegTravelMode

class JourneyModeClickAction(private val owner: JourneyCardView) : (String, String, LegTravelMode) -> Unit {
    override fun invoke(fromLabel: String, toLabel: String, mode: LegTravelMode) =
        owner.journeyCardClickHandler.onViewDirectionsTapped(mode, fromLabel, toLabel)
}
