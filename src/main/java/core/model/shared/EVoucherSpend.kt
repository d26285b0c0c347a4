/*
 * Serializable e-voucher spend: total pennies used plus an optional breakdown.
 */
package core.model.shared

import kotlinx.serialization.Serializable

@Serializable
data class EVoucherSpend(
    val totalBalanceUsedInPennies: Int,
    val breakdown: List<EVoucherBreakdown>? = null
)
