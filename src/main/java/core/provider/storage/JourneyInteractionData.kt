/*
 * Serializable record pairing a journey's stage and its hasLnerLeg flag with the journey's unique
 * identifier.
 */
package core.provider.storage

import app.analytics.JourneyStage
import kotlinx.serialization.Serializable

@Serializable
data class JourneyInteractionData(
    val journeyState: JourneyStage,
    val hasLnerLeg: Boolean,
    val uniqueJourneyId: String
)
