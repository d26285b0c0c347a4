/*
 * Serializable reply holding the reservation token and a required outbound journey; the inbound
 * journey defaults to null.
 */
package core.model.dorraDex

import core.model.shared.Journey
import kotlinx.serialization.Serializable

@Serializable
data class CompleteDorraDexResponse(
    val reservationToken: String,
    val outboundJourney: Journey,
    val inboundJourney: Journey? = null,
)
