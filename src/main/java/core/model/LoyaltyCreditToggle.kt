/*
 * Serializable data carrying one message string about ineligibility to spend loyalty credit.
 */
package core.model

import kotlinx.serialization.Serializable

@Serializable
data class LoyaltyCreditToggle(
    val ineligibleToSpendLoyaltyCreditMessage: String
)
