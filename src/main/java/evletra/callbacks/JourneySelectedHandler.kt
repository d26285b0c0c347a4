/*
 * Wraps each selected journey option in a PresentSelectionAction and hands it to the activity's
 * analyticsState.whenReady rather than calling the presenter directly.
 */
package evletra.callbacks

import co.uk.peldemex.screen.evletra.MisaTraActivity
import misatra.JourneyOption2

internal class JourneySelectedHandler(
    private val activity: MisaTraActivity
) : (JourneyOption2) -> Unit {

    override fun invoke(journeyOption: JourneyOption2) {
        activity.analyticsState.whenReady(PresentSelectionAction(activity, journeyOption))
    }
}
