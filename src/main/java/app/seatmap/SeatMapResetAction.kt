/*
 * Clears the presenter's seat selections, then closes the seat map view; the cast throws unless
 * that view is a SeatMapView.
 */
package app.seatmap

import co.uk.peldemex.screen.seatmap.HomeScreenSeatMapActivity
import app.seatmap2.SeatMapView

class SeatMapResetAction(
    private val activity: HomeScreenSeatMapActivity
) : () -> Unit {

    override fun invoke() {
        activity.presenter.selections.clear()
        (activity.presenter.view as SeatMapView).closeSelf()
    }
}
