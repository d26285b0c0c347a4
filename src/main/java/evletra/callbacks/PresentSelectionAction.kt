package evletra.callbacks

import co.uk.peldemex.screen.evletra.MisaTraActivity
import misatra.JourneyOption2

/**
 * Deferred call that passes the stored journey option to the presenter's onJourneySelected when
 * invoked.
 */
internal class PresentSelectionAction(
    private val activity: MisaTraActivity,
    private val selection: JourneyOption2
) : () -> Unit {

    override fun invoke() {
        activity.presenter.onJourneySelected(selection)
    }
}
