/*
 * Holds the strings, image reference and integer importUpTillDaysInPast for an initial modal, read
 * through kotlinx.serialization.
 */
package core.model

import kotlinx.serialization.Serializable

/**
 * None of the seven properties has a default, so decoding fails if any key is absent.
 */
@Serializable
data class PelraRexInitialModal(
    val title: String,
    val subtitle: String,
    val explanationText: String,
    val perksCreditBenefitText: String,
    val dateExplanationText: String,
    val image: String,
    val importUpTillDaysInPast: Int
)
