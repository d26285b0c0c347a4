/*
 * Forwards a tapped offer to the account presenter's onPromoSelected, as a one-argument function.
 */
package app.home.ui

import app.offers.OfferBase as DisplaySynorioOfferBase
import core.screen.account.AccountPresenter

// 代理 Offer 點選後會員介面操作
class PerksOfferTapHandler(val presenter: AccountPresenter) : (DisplaySynorioOfferBase) -> Unit {
    override fun invoke(offer: DisplaySynorioOfferBase) {
        presenter.onPromoSelected(offer)
    }
}
