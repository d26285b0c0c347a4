/*
 * Formats a reserved seat as the string of its seatNumber.
 */
package gartevio

import core.model.shared.ReservedSeat

internal object SeatNumberMapper : (ReservedSeat) -> String {
    override fun invoke(seat: ReservedSeat): String {
        return "${seat.seatNumber}"
    }

}
