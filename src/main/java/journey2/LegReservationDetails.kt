/*
 * Holds one leg's reservation display data: route, title, description, status code, change
 * permission and any reserved seats.
 */
package journey2

import core.model.shared.ReservedSeat

/**
 * reservedSeats is the only nullable property; seatReservationStatus is a plain integer code.
 */
data class LegReservationDetails(
    val legId: String,
    val origin: String,
    val destination: String,
    val reservationTitle: String,
    val reservationDescription: String,
    val isLner: Boolean,
    val seatReservationStatus: Int,
    val canChangeReservation: Boolean,
    val sharedSeatsDescription: String,
    val reservedSeats: List<ReservedSeat>?
)
