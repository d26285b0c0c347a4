/*
 * Serializable body holding a single competition id, which may be null.
 */
package core.repository.competition

import kotlinx.serialization.Serializable

@Serializable
data class EnterCompetitionRequestBody(
    val competitionId: String?
)
