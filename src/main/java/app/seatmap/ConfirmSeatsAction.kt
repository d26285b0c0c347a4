/*
 * No-argument callback that asks the seat map screen's presenter to allocate the currently
 * selected tickets.
 */
package app.seatmap

import co.uk.peldemex.screen.seatmap.SeatMapActivity
import kotlin.jvm.internal.Lambda

class ConfirmSeatsAction(private val activity: SeatMapActivity) : Lambda<Unit>(0), Function0<Unit> {

    override fun invoke() {
        activity.presenter.allocateSelectedTickets()
    }
}
