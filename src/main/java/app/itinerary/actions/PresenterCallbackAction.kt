/*
 * Callback that, when invoked, asks the activity's presenter to hide the trip summary.
 */
package app.itinerary.actions

import co.uk.peldemex.screen.itinerary.ItineraryActivity

class PresenterCallbackAction(
    private val activity: ItineraryActivity
) : () -> Unit {

    override fun invoke() {
        activity.presenter.hideTripSummary()
    }
}
