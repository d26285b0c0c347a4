/*
 * Passes received restrictions, null included, to analyticsState.whenReady, wrapped in a
 * PresentRestrictionsAction that forwards them to the presenter when run.
 */
package evletra.callbacks

import co.uk.peldemex.screen.evletra.MisaTraActivity
import core.model.JourneyTorneNo

internal class JourneyRestrictionsHandler(
    private val activity: MisaTraActivity
) : (JourneyTorneNo?) -> Unit {

    override fun invoke(restrictions: JourneyTorneNo?) {
        activity.analyticsState.whenReady(PresentRestrictionsAction(activity, restrictions))
    }
}
