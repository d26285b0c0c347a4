/*
 * Shows the totals for a ticket change: the new ticket price, the original ticket price and the
 * admin fee. When the original costs more, it also shows the difference as a non-refundable
 * amount. Views are reached through a memoizing findCachedView.
 */
package app.priceview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.util.PriceFormatter
import journey2.CojPriceTotals
import uk.co.icectoc.customer.R
import uk.co.icectoc.customer.R.id as ViewIds

class PriceBreakdownView(context: Context) : LinearLayout(context) {
    /**
     * The init block runs before viewCache is initialized further down, so it must not call
     * findCachedView. Inflating alone does not touch the cache.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.item_coj_price_breakdown, this, true)
    }

    private val viewCache = mutableMapOf<Int, View?>()

    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    /**
     * Only the original ticket price uses formatPrice's default currency-symbol setting. The other
     * amounts here explicitly omit the symbol.
     */
    fun setPriceBreakdown(cojPriceTotals: CojPriceTotals) {
        (findCachedView(ViewIds.priceBreakdownNewTicketPrice) as TextView).text =
            PriceFormatter.formatPrice(cojPriceTotals.newTicketTotal, withCurrencySymbol = false)
        (findCachedView(ViewIds.priceBreakdownOriginalTicketPrice) as TextView).text =
            PriceFormatter.formatPrice(cojPriceTotals.originalTicketTotal)
        (findCachedView(ViewIds.priceBreakdownAdminFee) as TextView).text =
            PriceFormatter.formatPrice(cojPriceTotals.adminFee, withCurrencySymbol = false)
        // Non Refundable amount
        val amount: Int? =
            (cojPriceTotals.originalTicketTotal - cojPriceTotals.newTicketTotal).takeIf { it > 0 }
        // If the original total is 5000 and the new total is 3500, the non-refundable row shows
        // 1500. If the new total is equal or higher, the difference is not positive, amount is
        // null and the row is hidden.
        if (amount != null) {
            (findCachedView(ViewIds.priceBreakdownNonRefundableContainer) as LinearLayout).visibility =
                VISIBLE
            (findCachedView(ViewIds.priceBreakdownNonRefundableAmount) as TextView).text =
                PriceFormatter.formatPrice(amount, withCurrencySymbol = false)
        } else {

            (findCachedView(ViewIds.priceBreakdownNonRefundableContainer) as LinearLayout).visibility =
                GONE
        }
    }

}
