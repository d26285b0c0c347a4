/*
 * Serializable stop on a journey: its station, status and stop type, with scheduled and real-time
 * arrival and departure as optional strings that default to null when absent.
 */
package core.model.sytero

import core.model.shared.StationResponse
import kotlinx.serialization.Serializable

@Serializable
data class JourneyCallingPoint(
    val station: StationResponse,
    val arrivalDateTime: String? = null,
    val arrivalRealTime: String? = null,
    val departureDateTime: String? = null,
    val departureRealTime: String? = null,
    val status: JourneyStatus,
    val stopType: StopType,
)
