/*
 * Serializable e-voucher breakdown where every field is required, amounts are integer pennies, and
 * the expiry stays an unparsed string.
 */
package core.model.shared

import kotlinx.serialization.Serializable

@Serializable
data class EVoucherBreakdown(
    val serialNumber: Long,
    val code: String,
    val validUntilDateTime: String,
    val valueInPennies: Int,
    val valueAppliedInPennies: Int,
    val balanceRemainingInPennies: Int
)
