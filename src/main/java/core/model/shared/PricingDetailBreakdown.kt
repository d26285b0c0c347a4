/*
 * Serializable price line for one passenger entry, with amounts in whole pennies; discount and fee
 * may be omitted.
 */
package core.model.shared

import kotlinx.serialization.Serializable

@Serializable
data class PricingDetailBreakdown(
    val passenger: String,
    val ticketCount: Int,
    val discountDescription: String? = null,
    val costInPennies: Int,
    val adminFeeInPennies: Int? = null,
)
