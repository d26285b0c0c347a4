/*
 * Deserializes reward basket items and derives a display percentage and a summed monetary value.
 */
package core.model.loyalty

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LoyaltyRewardResponse(
    @SerialName("basket_items")
    val basketItems: List<BasketItem>
) {
    fun getLoyaltyRewardPercentage(): String {
        // Takes the highest ratio, multiplies by 100, truncates it and appends a trailing space;
        // an empty basket yields an empty string.
        return basketItems.maxOfOrNull { item ->
            item.rewardRatio
        }?.let { "${((it * 100).toInt())}% " } ?: ""
    }

    fun getTotalMonetaryValue(): Int {
        return basketItems.sumOf { item ->
            item.rewardAmount
        }
    }
}
