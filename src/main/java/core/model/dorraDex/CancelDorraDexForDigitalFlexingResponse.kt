package core.model.dorraDex

import core.model.shared.Journey
import kotlinx.serialization.Serializable

/**
 * Response model for Cancel DorraDex endpoint of digital flexing.
 *
 */
@Serializable
data class CancelDorraDexForDigitalFlexingResponse(
    val reservationToken: String,
    val journey: Journey
)
