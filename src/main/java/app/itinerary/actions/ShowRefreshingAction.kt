/*
 * Callback that puts the itinerary screen into a refreshing state, then asks the presenter to
 * reload the itinerary.
 */
package app.itinerary.actions

import android.view.View
import android.widget.TextView

import co.uk.peldemex.screen.itinerary.ItineraryActivity
import co.uk.peldemex.view.CustomProgressView
import uk.co.icectoc.customer.R

class ShowRefreshingAction(
    private val activity: ItineraryActivity
) : () -> Unit {

    override fun invoke() {

        // The indicator is shown and the delay text removed from layout (GONE, not INVISIBLE)
        // before refreshItinerary is called.
        activity.findViewById<CustomProgressView>(R.id.refreshLoadingIndicator).visibility =
            View.VISIBLE
        activity.findViewById<TextView>(R.id.delayRefreshText).visibility = View.GONE
        activity.presenter.refreshItinerary()
    }
}
