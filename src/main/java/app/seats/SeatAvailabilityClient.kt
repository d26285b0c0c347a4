/*
 * Suspending lookup of seat availability for one schedule, keyed by identifier, start and arrival
 * date-times, returned as a Result.
 */
package app.seats

import app.booking.ui.Result
import core.model.SeatAvailabilityResponse

interface SeatAvailabilityClient {
    suspend fun fetchSeatAvailability(
        scheduleIdentifier: String,
        scheduleStartDateTime: String,
        scheduleArrivalDateTime: String
    ): Result<SeatAvailabilityResponse>
}
