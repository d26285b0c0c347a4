/*
 * Serializable record of a loyalty credit spend in pennies; only the balance used is required,
 * while account balance and voucher breakdown default to null.
 */
package core.model.shared

import kotlinx.serialization.Serializable

@Serializable
data class LoyaltyCreditSpend(
    val totalAccountBalanceInPennies: Int? = null,
    val totalBalanceUsedInPennies: Int,
    val breakdown: List<EVoucherBreakdown>? = null
)
