/*
 * Serializable wrapper holding one required list of journey options.
 */
package core.model.silverSeek

import kotlinx.serialization.Serializable

@Serializable
data class SilverSeekJourneysResponse(
    val journeys: List<JourneyOption>
)
