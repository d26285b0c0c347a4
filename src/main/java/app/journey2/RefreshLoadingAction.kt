/*
 * Invoke swaps the delay refresh text for the loading indicator, then reports a view-booking tap
 * for the bound journey.
 */
package app.journey2

import android.view.View
import android.widget.TextView
import co.uk.peldemex.view.CustomProgressView
import journey2.Journey2
import uk.co.icectoc.customer.R

private class RefreshLoadingAction(
    private val view: JourneyCardView,
    private val journey: Journey2
) : () -> Unit {
    override fun invoke() {
        // Both ids must exist under this card, else a null view is dereferenced and the tap is
        // never reported.
        view.findViewById<TextView>(R.id.delayRefreshText).visibility = View.GONE
        view.findViewById<CustomProgressView>(R.id.refreshLoadingIndicator).visibility = View.VISIBLE
        view.journeyCardClickHandler.onViewBookingTapped(journey)
    }
}
