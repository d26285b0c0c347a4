package core.model

import kotlinx.serialization.Serializable

/**
 * The reservation details with the [coachId] and the specific seat ([seatNumber]).
 *
 * @property coachId     The coachId of reserved seat.
 * @property seatNumber  The seat which was reserved from the given coach
 */
@Serializable
data class ReservationDetail(
    val coachId: String,
    val seatNumber: String
)
