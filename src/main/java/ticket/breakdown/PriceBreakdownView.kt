/*
 * Screen contract for the price breakdown: the presenter pushes totals, fare breakdowns,
 * promotions and the smart save toggle through it, and can close it.
 */
package ticket.breakdown

import app.presenter.MvpView
import journey2.CojPriceTotals
import journey2.PriceBreakdown
import journey2.SavingsBreakdown

interface PriceBreakdownView : MvpView {
    fun showSplitBreakdown(breakdown: PriceBreakdown)
    fun setSmartSaveVisible(visible: Boolean)
    fun closeSelf()
    fun showPromotions(savings: SavingsBreakdown)
    fun showTotals(totals: CojPriceTotals)
    fun showBreakdown(breakdown: PriceBreakdown)
}
