/*
 * Wraps a list of Seat values as one kotlinx.serialization payload object.
 */
package core.model

import kotlinx.serialization.Serializable

@Serializable
data class SeatAvailabilityResponse(
    val seatAvailability: List<Seat>
)
