/*
 * No-argument callback that asks the seat map screen's presenter to clear the selected seats.
 */
package app.seatmap

import co.uk.peldemex.screen.seatmap.SeatMapActivity
import kotlin.jvm.internal.Lambda

class ClearSelectedSeatsAction(private val activity: SeatMapActivity) : Lambda<Unit>(0), Function0<Unit> {

    override fun invoke() {
        activity.presenter.clearSelectedSeats()
    }
}
