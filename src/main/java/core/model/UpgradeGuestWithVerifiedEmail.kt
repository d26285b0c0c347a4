/*
 * Serializable model holding one help-text string, encoded and decoded by kotlinx.serialization.
 */
package core.model

import kotlinx.serialization.Serializable

@Serializable
data class UpgradeGuestWithVerifiedEmail(
    val helpText: String,
)
