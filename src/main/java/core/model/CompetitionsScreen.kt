/*
 * Serializable holder for a competition screen's texts, image, end date and identifier.
 */
package core.model

import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so input lacking any key still deserializes.
 */
@Serializable
data class CompetitionsScreen(
    val title: String? = null,
    val subtitle: String? = null,
    val intro: String? = null,
    val description: String? = null,
    val enterButtonText: String? = null,

    val titleImage: String? = null,
    val endDate: String? = null,
    val competitionId: String? = null
)
