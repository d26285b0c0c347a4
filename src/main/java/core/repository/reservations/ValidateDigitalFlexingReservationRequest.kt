package core.repository.reservations

import core.model.shared.ReservedSeat
import kotlinx.serialization.Serializable

/**
 * Serializable request body; completedDorraDexForm is the only field that may be null.
 */
@Serializable
data class ValidateDigitalFlexingReservationRequest(
    val reservationToken: String,
    val completedDorraDexForm: String?,
    val transactionNumber: String,
    val journeyNumber: Int,
    val seatsInLegs: List<List<ReservedSeat>>,
)
