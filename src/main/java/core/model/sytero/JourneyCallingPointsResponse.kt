/*
 * Serializable response giving a journey's origin and destination stations and the calling points
 * of each leg, in list order.
 */
package core.model.sytero

import core.model.shared.StationResponse
import kotlinx.serialization.Serializable

@Serializable
data class JourneyCallingPointsResponse(
    val origin: StationResponse,
    val destination: StationResponse,
    val legs: List<JourneyLegCallingPoints>,
)
