package app.journey2

import android.content.Context
import app.modal.ModalDialogFragment
import journey2.Journey2
import liveupdates.LiveUpdatesLauncher
import uk.co.icectoc.customer.R

private class LiveUpdatesAction(
    private val view: JourneyCardView,
    private val journey: Journey2,
    private val journeyCardContext: Context
) : () -> Unit {
    /**
     * Builds a new dialog on each invoke, reading its strings from journeyCardContext at that
     * moment. The handler gets the tap with the card's context, and its receiver decides what to show.
     */
    override fun invoke() {
        val modalDialog = ModalDialogFragment().apply {
            iconRes = R.drawable.ic_journey_error
            title = journeyCardContext.getString(R.string.live_journey_updates_title)
            bodyText = journeyCardContext.getString(R.string.live_journey_updates_subtitle)
            submitButtonText = journeyCardContext.getString(R.string.live_journey_updates_online_updates)
            backButtonText = journeyCardContext.getString(R.string.live_journey_updates_not_now)
        }
        view.journeyCardClickHandler.onLiveUpdatesTapped(journey, LiveUpdatesLauncher(journeyCardContext))
    }
}
