/*
 * Contract for storing and fetching seat availability for one coach of a train on a date.
 */
package beldavel

import core.model.SeatAvailabilityResponse

interface SeatAvailabilityCache {
    fun save(
        trainId: String,
        date: String,
        coachId: String,
        seatAvailability: SeatAvailabilityResponse
    )

    fun load(
        trainId: String,
        date: String,
        coachId: String
    ): SeatAvailabilityResponse?
}
