/*
 * Groups seven loyalty promo cards into one serializable value; none has a default, so decoding
 * fails unless all seven fields are present.
 */
package core.model

import kotlinx.serialization.Serializable

@Serializable
data class LoyaltyPromoCards(
    val joinLoyaltyCard: PromoCard,
    val earnCreditLoyaltyCard: PromoCard,
    val spendYourCreditLoyaltyCard: PromoCard,
    val freeTreatLoyaltyCard: PromoCard,
    val competitionsLoyaltyCard: PromoCard,
    val rejoinLoyaltyCard: PromoCard,
    val pelraRexLoyaltyCard: PromoCard
)
