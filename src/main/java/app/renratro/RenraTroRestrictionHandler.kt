/*
 * Callback that, when invoked, passes the torneNo of the journey held since construction to the
 * activity presenter's applyRestrictions.
 */
package app.renratro

import co.uk.peldemex.screen.renratro.RenraTroActivity
import core.model.JourneyTorneNo
import journey2.Journey2

class RenraTroRestrictionHandler(
    private val activity: RenraTroActivity,
    private val journey: Journey2
) : (JourneyTorneNo?) -> Unit {

    override fun invoke(restrictions: JourneyTorneNo?) {
        activity.presenter.applyRestrictions(journey.torneNo)
    }
}
