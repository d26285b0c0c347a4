/*
 * Serializable response saying whether validation produced a new reservation; token and journey
 * default to null when absent.
 */
package core.repository.reservations

import core.model.shared.Journey
import kotlinx.serialization.Serializable

@Serializable
data class ValidateDigitalFlexingReservationResponse(
    val hasNewReservation: Boolean,
    val reservationToken: String? = null,
    val journey: Journey? = null,
)
