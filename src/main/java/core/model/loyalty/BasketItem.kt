/*
 * Serializable basket line whose snake_case JSON keys map onto camelCase properties through
 * SerialName.
 */
package core.model.loyalty

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BasketItem(
    @SerialName("basket_item_number")
    val basketItemNumber: Int,
    @SerialName("reward_amount")
    val rewardAmount: Int,
    @SerialName("reward_ratio")
    val rewardRatio: Double
)
