/*
 * Groups the spend, earn and join loyalty banners into one serializable object.
 */
package core.model

import kotlinx.serialization.Serializable

@Serializable
data class LoyaltyBanners(
    val spendCreditBanner: SpendCreditBanner,
    val earnCreditBanner: EarnCreditBanner,
    val joinLoyaltyBanner: JoinLoyaltyBanner,
)
