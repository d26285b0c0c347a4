package journey2

/**
 * Codes of ReservationsSummary.reservationStatus, as classifyLegs computes them.
 */
object ReservationStatus {
    const val NoSeatsReserved = 1
    const val OnlySomeLegsLner = 2
    const val SeatsReserved = 3
    const val SingleLegWithLnerCountedPlace = 4
    const val MultiLegWithLnerCountedPlace = 5
}
