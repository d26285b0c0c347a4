/*
 * Finds, among the legs container's direct children, the JourneyTripLegView showing this legId and
 * flips its service details, reading the current state from its serviceDetails child's visibility.
 */
package journey

import android.view.View
import android.widget.LinearLayout
import androidx.core.view.children
import app.journey.ui.JourneyTripLegView
import co.uk.peldemex.screen.evletra.journeyinfo.TalteNexActivity
import taltenex.JourneyTripLegInformation
import uk.co.icectoc.customer.R

/** Tap on a leg's service-details toggle: opens or closes that leg's service details. */
class ExpandServiceDetailsHandler(
    private val activity: TalteNexActivity,
    private val leg: JourneyTripLegInformation
) : () -> Unit {
    override fun invoke() {
        // Without a match nothing changes; INVISIBLE and GONE both read as closed.
        activity.findViewById<LinearLayout>(R.id.talteNexLegsContainer).children
            .filterIsInstance<JourneyTripLegView>()
            .firstOrNull { it.leg?.legId == leg.legId }
            ?.let { view -> view.setServiceDetailsExpanded(view.findViewById<View>(R.id.serviceDetails).visibility != View.VISIBLE) }
    }
}
