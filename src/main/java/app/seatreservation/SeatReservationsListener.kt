/*
 * Screen actions the seat reservations presenter handles: edit seats, leg switch and help.
 */
package app.seatreservation

interface SeatReservationsListener {
    fun onEditSeatsTapped()

    fun onLegChanged(legId: String, shouldShowOutboundLegs: Boolean)

    fun onHelpTapped()
}
