/*
 * Serializable journey fare options plus an integer hours list; both fields are required when
 * decoding.
 */
package core.model.silverSeek

import kotlinx.serialization.Serializable

@Serializable
data class SilverSeekJourneyFaresResponse(
    val journeys: List<JourneyFareOption>,
    val availableHours: List<Int>
)
