/*
 * Flips one leg's expanded flag in the activity's legExpandedStates map, then finds the matching
 * JourneyTripLegView among the legs container's children and applies the new flag to it.
 */
package app.itinerary.actions

import android.widget.LinearLayout

import app.journey2.JourneyTripLegView
import app.util.PriceFormatter
import co.uk.peldemex.screen.itinerary.ItineraryActivity
import taltenex.JourneyTripLegInformation
import uk.co.icectoc.customer.R

class ToggleLegExpandedAction(
    private val activity: ItineraryActivity, private val model: JourneyTripLegInformation
) : () -> Unit {

    override fun invoke() {

        val legIdString = model.legId
        val act = activity
        val expandedStates = act.legExpandedStates
        // The !! requires legId to already have an entry in the map; a missing key throws
        // NullPointerException.
        val isExpanded = expandedStates[legIdString]!!

        expandedStates[legIdString] = !isExpanded

        val legsContainer = act.findViewById<LinearLayout>(R.id.itineraryLegsContainer)
        val childList = PriceFormatter.children(legsContainer)

        // Only JourneyTripLegView children are checked, and the first with an equal legId wins; if
        // none matches, the flag still flips but no view changes.
        val matchingLegView =
            childList.filterIsInstance(JourneyTripLegView::class.java).firstOrNull { legView ->
                legView.legId == legIdString
            }

        val hasMatch = matchingLegView != null

        if (hasMatch) {
            val updatedExpanded = expandedStates[legIdString]!!
            matchingLegView!!.setServiceDetailsExpanded(updatedExpanded)
        }
    }
}
