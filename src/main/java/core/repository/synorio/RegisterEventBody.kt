/*
 * Serializable request body that records one event for a list of treatment codes.
 */
package core.repository.synorio

import app.offers.InteractionType as EventStatus
import app.offers.OfferPlacement as InteractionPoint
import kotlinx.serialization.Serializable

@Serializable
data class RegisterEventBody(
    val treatmentCodes: List<String>,
    val interactionPoint: InteractionPoint,
    val eventStatus: EventStatus,
)
