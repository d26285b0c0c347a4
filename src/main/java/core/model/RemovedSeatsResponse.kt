package core.model

import kotlinx.serialization.Serializable

/**
 * Response listing removed seats.
 *
 * @property removedSeats List of seats that were removed.
 */
@Serializable
data class RemovedSeatsResponse(
    val removedSeats: List<Seat>
)
