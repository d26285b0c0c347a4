/*
 * Holds a basket's priced items and totals, serializable with kotlinx.serialization, and derives
 * the pre-discount total, the positive cashback and the amount to pay. The amount to pay also
 * feeds the analytics figure in pounds.
 */
package core.model.shared

import kotlinx.serialization.Serializable

@Serializable
data class Pricing(
    val pricingItems: List<PricingItem>,
    val totalCostInPennies: Int,
    val cojTotalCostInPennies: Int? = null,
    private val totalCashbackInPennies: Int? = null,
    val eVoucherSpend: EVoucherSpend? = null,
    val loyaltyCreditSpend: LoyaltyCreditSpend? = null,
    val eVoucherOnlySpend: EVoucherSpend? = null,
    val loyaltyCreditOnlySpend: LoyaltyCreditSpend? = null,
    val eVoucherCombinedSpend: EVoucherSpend? = null,
    val loyaltyCreditCombinedSpend: LoyaltyCreditSpend? = null,
    val isValidForLoyaltyCredit: Boolean = false
) {
    // Sum of pre-discount prices, or null when no item carries a discount.
    fun getOriginalPriceInPenniesIfDiscounted(): Int? {
        // One discounted item is enough to sum the whole list, so each undiscounted item still
        // adds its own fallback amount.
        return if (pricingItems.any { it.discounts !== null }) {
            pricingItems.sumOf { item ->
                val originalSubTotal = item.discounts?.preDiscountSubTotalInPennies
                if (item.discounts != null && originalSubTotal != null) {
                    originalSubTotal
                } else if (item.deltaFareInPennies != null) {
                    item.includedAdminFeeInPennies.orZero() + item.deltaFareInPennies
                } else {
                    item.subTotalInPennies
                }
            }
        } else {
            null
        }
    }

    fun getTotalCashbackInPennies(): Int? {
        // A zero or negative cashback gives null, so callers only see a positive amount.
        return totalCashbackInPennies.takeIf { it.orZero() > 0 }
    }

    fun getTotalToPayInPennies(): Int {
        // cojTotalCostInPennies replaces totalCostInPennies whenever it is set.
        return cojTotalCostInPennies ?: totalCostInPennies
    }

    val totalToPayInPoundsForAnalytics: Double
        get() {
        // 1234 pennies becomes 12.34 pounds.
        return getTotalToPayInPennies().toDouble() / 100
    }
}
