/*
 * Serializable discount summary with optional penny totals and a required breakdown list of
 * Discount entries.
 */
package core.model.shared

import kotlinx.serialization.Serializable

@Serializable
data class DiscountResponse(
    val totalValueInPennies: Int? = null,
    val preDiscountSubTotalInPennies: Int? = null,
    val breakdown: List<Discount>
)
