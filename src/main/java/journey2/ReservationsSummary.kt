package journey2

/**
 * seatIconSection is null and both flags are false unless they are passed in.
 */
data class ReservationsSummary (
    val reservationStatus: Int,
    val canChangeAnyReservations: Boolean,
    val seatIconSection: ReservationsSummaryLegSection? = null,
    val shouldShowSeatIcons: Boolean = false,
    val hasWheelchairSpace: Boolean = false,
    /** Whether every leg is run by the operator itself (not a partner). */
    val isAllLegsLner: Boolean = false
)
