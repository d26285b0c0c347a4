/*
 * Serializable pair of mobile upgrade message strings, first-class and flexible.
 */
package core.model

import kotlinx.serialization.Serializable

@Serializable
data class MobileUpgradeMessages(
    val mobileFirstClassUpgradeMessage: String,
    val mobileFlexibleUpgradeMessage: String,
)
