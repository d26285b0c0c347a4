/*
 * Serializable body wrapping a single non-null journey token string.
 */
package core.repository.journey

import kotlinx.serialization.Serializable

@Serializable
data class FetchJourneyCallingPointsRequestBody(
    val journeyToken: String
)
