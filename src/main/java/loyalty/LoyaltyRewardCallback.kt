/*
 * Receives the outcome of a reward claim: the reward or an error.
 */
package loyalty

import core.model.loyalty.LoyaltyRewardResponse

interface LoyaltyRewardCallback {
    fun onRewardLoaded(reward: LoyaltyRewardResponse)

    fun onRewardError()
}
