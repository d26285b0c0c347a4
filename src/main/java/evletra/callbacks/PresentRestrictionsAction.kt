package evletra.callbacks

import co.uk.peldemex.screen.evletra.MisaTraActivity
import core.model.JourneyTorneNo

/**
 * Deferred call that passes the stored restrictions, which may be null, to the presenter's
 * onShowRestrictions.
 */
internal class PresentRestrictionsAction(
    private val activity: MisaTraActivity,
    private val restrictions: JourneyTorneNo?
) : () -> Unit {

    override fun invoke() {
        activity.presenter.onShowRestrictions(restrictions)
    }
}
