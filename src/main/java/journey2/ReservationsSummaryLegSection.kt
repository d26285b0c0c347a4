/*
 * Pairs a required first leg with an optional second one and a button flag.
 */
package journey2

data class ReservationsSummaryLegSection (
    val firstLeg: ReservationsSummaryLeg,
    val secondLeg: ReservationsSummaryLeg?,
    val shouldShowAllReservationsButton: Boolean
)
