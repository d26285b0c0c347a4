/*
 * Serializable record pairing a leg id with its list of ReservedSeatChange entries, read and
 * written under the JSON keys named in its annotations.
 */
package core.repository.reservations

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ReservationChanges(
    @SerialName("legId")
    val legId: String,
    @SerialName("passengerReservationChanges")
    val passengerReservationChanges: List<ReservedSeatChange>
)
