/*
 * Pairs a reservation-only journey with its transaction so both travel as one value.
 */
package app.journey5

import core.model.ReservationOnlyJourney
import core.model.ReservationOnlyTransaction

data class ReservationOnlyJourneyWithTransaction(
    val journey: ReservationOnlyJourney,
    val transaction: ReservationOnlyTransaction
)
