/*
 * Holds intro, title and not-eligible message strings plus optional charity details, decoded
 * through kotlinx.serialization.
 */
package core.model

import kotlinx.serialization.Serializable

/**
 * The three charity fields default to null, so input that omits them still decodes.
 */
@Serializable
data class AutomatedDelayRepayment(
    val introMessage: String,
    val findOutMoreTitle: String,
    val notEligibleMessage: String,
    val charityDescription: String? = null,
    val charityFindOutMoreUrl: String? = null,
    val charityLogoImage: String? = null
)
