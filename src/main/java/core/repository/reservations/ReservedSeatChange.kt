/*
 * Names one seat by coach; seatId is serialized under the key seatNumber.
 */
package core.repository.reservations

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ReservedSeatChange(
    val coachId: String,
    @SerialName("seatNumber") val seatId: String,
)
