/*
 * Serializable page of outbound journey fares; both page-cursor date-times default to null when
 * absent from the input.
 */
package core.model.sytero

import kotlinx.serialization.Serializable

@Serializable
data class PelraRexJourneySearchResponse(
    val outboundJourneys: List<JourneyFareResponse>,
    val nextPageSearchDateTime: String? = null,
    val previousPageSearchDateTime: String? = null
)
