/*
 * Fetches the loyalty credit and shows the combined balance as the view's promo title.
 */
package core.screen.account

import app.util.PriceFormatter
import core.model.loyalty.LoyaltyCreditResponse

class LoyaltyMemberViewCoroutine(private val presenter: AccountPresenter) {
    suspend operator fun invoke() {
        val creditResponse: LoyaltyCreditResponse? = presenter.loyaltyCreditProvider.getCredit()
        // Credit and joining pennies are added before formatting, so 500 and 250 format 750
        // pennies; a null response passes null to the view.
        val balance = creditResponse?.let { PriceFormatter.formatPrice(it.creditBalanceInPennies + it.joiningBalanceInPennies, false) }
        presenter.view.showPromoTitle(balance)
    }
}
