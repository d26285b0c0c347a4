package app.loyalty

import app.booking.ui.Result
import core.model.loyalty.LoyaltyRewardResponse

/**
 * The outbound journey and ticket option tokens go with the claim, and the inbound ones for a return.
 */
internal interface LoyaltyRewardRepository {
    suspend fun claimReward(
        outboundJourneyOptionToken: String,
        outboundTicketOptionToken: String,
        inboundJourneyOptionToken: String?,
        inboundTicketOptionToken: String?
    ): Result<LoyaltyRewardResponse>
}
