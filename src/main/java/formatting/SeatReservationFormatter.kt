package formatting

/** Analytics names of the seat reservation codes of the legs of a journey. */
object SeatReservationFormatter {
    fun format(code: Int): String = when (code) {
        1 -> "no seats reserved"
        2 -> "some legs reserved"
        3 -> "all legs reserved"
        4 -> "all legs counted places"
        5 -> "some legs counted places"
        else -> "seatReservations unknown"
    }
}
