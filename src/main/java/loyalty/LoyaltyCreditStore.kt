/*
 * Contract for loyalty credit and reward access: credit comes from a cache or a suspending
 * refresh, while reward claims start without waiting and report back through a
 * LoyaltyRewardCallback or later reads.
 */
package loyalty

import core.model.loyalty.LoyaltyCreditResponse
import core.model.loyalty.LoyaltyRewardResponse

interface LoyaltyCreditStore {
    suspend fun updateLoyaltyCreditResponse(): LoyaltyCreditResponse?

    fun setRewardDelegate(delegate: LoyaltyRewardCallback?)

    fun clearReward()

    fun fetchLoyaltyCreditReward(
        outboundJourneyOptionToken: String,
        outboundTicketOptionToken: String,
        inboundJourneyOptionToken: String?,
        inboundTicketOptionToken: String?,
    )

    fun getReward(): LoyaltyRewardResponse?

    fun getCreditOrRefreshInBackground(): LoyaltyCreditResponse?

    fun getRewardAndSetDelegate(loyaltyRewardDelegate: LoyaltyRewardCallback): LoyaltyRewardResponse?

    suspend fun getCredit(): LoyaltyCreditResponse?
}
