/*
 * Serializable pricing total built from passenger breakdown lines, with amounts in pennies;
 * nullable fields default to null, so input may omit them.
 */
package core.model.shared

import kotlinx.serialization.Serializable

@Serializable
data class PricingItem(
    val breakdown: List<PricingDetailBreakdown>,
    val addOns: List<Addon>? = null,
    val discounts: DiscountResponse? = null,
    val subTotalInPennies: Int,
    val includedAdminFeeInPennies: Int? = null,
    val deltaFareInPennies: Int? = null,
)
