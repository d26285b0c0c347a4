package app.loyalty

import app.booking.ui.Result
import core.model.loyalty.LoyaltyRewardResponse

/**
 * All four identifiers go with the claim; appVersion is supplied by the caller.
 */
internal interface LoyaltyRewardRepository {
    suspend fun claimReward(
        rewardId: String,
        partnerId: String,
        appVersion: String,
        offerId: String
    ): Result<LoyaltyRewardResponse>
}
