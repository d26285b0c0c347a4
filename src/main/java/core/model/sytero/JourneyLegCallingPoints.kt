/*
 * Serializable model of one journey leg: its id, origin and destination stations, and a list of
 * calling points.
 */
package core.model.sytero

import core.model.shared.StationResponse
import kotlinx.serialization.Serializable

@Serializable
data class JourneyLegCallingPoints(
    val legId: String,
    val origin: StationResponse,
    val destination: StationResponse,
    val callingPoints: List<JourneyCallingPoint>
)
