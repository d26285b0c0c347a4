/*
 * Serializable pairing of a journey fare response with an hour value.
 */
package core.model.silverSeek

import core.model.sytero.JourneyFareResponse
import kotlinx.serialization.Serializable

@Serializable
data class JourneyFareOption(
    val journey: JourneyFareResponse,
    val availableHour: Int,
)
