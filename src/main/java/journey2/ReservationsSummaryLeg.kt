/*
 * Mutable per-leg reservation details; all fields have defaults, with three seats shown unless
 * changed.
 */
package journey2

import core.model.shared.ReservedSeat

data class ReservationsSummaryLeg (
    var originCrs: String? = null,
    var destCrs: String? = null,
    var direction: String? = null,
    var reservedSeats: List<ReservedSeat> = emptyList(),
    var numberOfSeatsToShow: Int = 3
)
