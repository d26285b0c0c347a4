/*
 * Function object that returns a Seat's seatId, used as a joinToString transform.
 */
package app.seatreservation

import core.model.Seat

object SeatIdMapper : (Seat) -> String {
    override fun invoke(it: Seat) : String {
        return it.seatId
    }
}
