/*
 * Decodes two penny balances and exposes their sum.
 */
package core.model.loyalty

import kotlinx.serialization.Serializable

@Serializable
data class LoyaltyCreditResponse(
    val joiningBalanceInPennies: Int,
    val creditBalanceInPennies: Int
) {
    /**
     * Has no backing field, so it is not serialized; for example, 500 joining plus 250 credit
     * gives 750.
     */
    val totalLoyaltyCredit: Int
        get() = joiningBalanceInPennies + creditBalanceInPennies
}
