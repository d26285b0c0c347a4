/*
 * Function object that returns a SeatEntry.Seat's seat number, used when joining sorted seats into
 * text.
 */
package app.seatreservation

import app.seatreservation.SeatReservationsDetailPresenter.SeatEntry

object SeatNumberMapper : (SeatEntry.Seat) -> String {
    override fun invoke(it: SeatEntry.Seat) : String {
        return it.seatNumber
    }
}
