/*
 * Reservation types, each carrying a human-readable label for display.
 */
package app.booking.ui

enum class ReservationKind(val displayName: String){
    BIKE_RESERVATION("Cycle Reservation"),

    SEAT_RESERVATION("Seat Reservation")
}
