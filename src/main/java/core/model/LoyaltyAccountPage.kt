/*
 * Serializable holder for the loyalty section's title, subtitle and membership message.
 */
package core.model

import kotlinx.serialization.Serializable

@Serializable
data class LoyaltyAccountPage(
    val loyaltySectionTitle: String,
    val loyaltySectionSubtitle: String,
    val youAreAMemberMessage: String,
)
