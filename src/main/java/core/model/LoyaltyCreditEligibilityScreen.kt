/*
 * Serializable data pairing an intro message with a list of eligibility requirement strings.
 */
package core.model

import kotlinx.serialization.Serializable

@Serializable
data class LoyaltyCreditEligibilityScreen(
    val introMessage: String,
    val eligibilityRequirements: List<String>
)
