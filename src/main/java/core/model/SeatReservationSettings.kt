/*
 * Holds one serializable Boolean flag, suppressSeatingDetailsAndChanges, with no default value.
 */
package core.model

import kotlinx.serialization.Serializable

@Serializable
data class SeatReservationSettings (
    val suppressSeatingDetailsAndChanges: Boolean
)
