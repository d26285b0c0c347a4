/*
 * Orders SeatEntry.Seat values by seat number through naturalCompare. Both arguments are cast to
 * SeatEntry.Seat, so passing anything else throws ClassCastException.
 */
package app.seatreservation

import app.seatreservation.SeatReservationsDetailPresenter.SeatEntry
import app.util.naturalCompare

class SeatNumberComparator<T> : Comparator<Any> {
    override fun compare(lhs: Any, rhs: Any): Int {
        val seatLhs = lhs as SeatEntry.Seat
        val seatRhs = rhs as SeatEntry.Seat
        return naturalCompare(seatLhs.seatNumber, seatRhs.seatNumber)
    }
}
