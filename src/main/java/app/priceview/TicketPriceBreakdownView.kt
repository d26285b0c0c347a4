/*
 * Renders one journey's price breakdown. It shows the ticket type and name, a SmartSave section
 * with an info button wired to the delegate, an optional promotion label, an optional journey
 * total and one PassengerTotalView per pricing entry. Whether the SmartSave info button is visible
 * is controlled separately through setSmartSaveInfoButtonVisibility. Views are found through a
 * memoizing cache.
 */
package app.priceview

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.dispatch2.ViewClickDispatcher
import app.home.ui.ClearImageRunnable
import app.util.PriceFormatter
import journey2.PassengerTotal
import journey2.PriceBreakdownJourney
import uk.co.icectoc.customer.R
import uk.co.icectoc.customer.R.id as ViewIds

class TicketPriceBreakdownView(context: Context) : LinearLayout(context) {
    /**
     * The init block runs before viewCache is initialized further down, so nothing here may call
     * findCachedView.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.item_ticket_price_breakdown, this, true)
        // Queues a ClearImageRunnable on this view's message queue, so it runs later and not
        // during construction.
        post(ClearImageRunnable(this, 8))
    }

    companion object {
        const val INITIAL_STATE = 0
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

    @SuppressLint("SetTextI18n")
    fun bindJourneyBreakdown(
        journeyPriceBreakdown: PriceBreakdownJourney,
        delegate: PriceBreakdownDelegate
    ) {
        (findCachedView(ViewIds.priceBreakdownTicketType) as TextView).text =
            journeyPriceBreakdown.ticketType
        (findCachedView(ViewIds.priceBreakdownTicketName) as TextView).text =
            journeyPriceBreakdown.ticketName

// show smartSave layout in journey breakdown
        val smartSaved = journeyPriceBreakdown.smartSaveApplied
        (findCachedView(ViewIds.smartSaveApplied) as LinearLayout).run {
            visibility = if (smartSaved) VISIBLE else GONE
        }
// show/hide promotion label in journey breakdown
        val promotion: String? = journeyPriceBreakdown.appliedPromotion
        (findCachedView(ViewIds.promotionText) as TextView).run {
            visibility = if (promotion == null) GONE else VISIBLE
        }
        (findCachedView(ViewIds.promotionText) as TextView).text = promotion

// show/hide info button
        if (smartSaved) {
            (findCachedView(ViewIds.smartSaveInfoButton) as ImageView).setOnClickListener(
                ViewClickDispatcher(
                    delegate,
                    11
                )
            )
        }

// Show/hide price total in journey breakdown

        journeyPriceBreakdown.journeyTotal?.let {
            (findCachedView(ViewIds.priceBreakdownTicketPriceTotal) as TextView).text =
                PriceFormatter.formatPrice(it, withCurrencySymbol = false)
        }.also {
            (findCachedView(ViewIds.priceBreakdownTicketPriceContainer) as LinearLayout).visibility =
                if (it == null) GONE else VISIBLE
        }

        val priceBreakdown: List<PassengerTotal> = journeyPriceBreakdown.pricingBreakdown
        // An empty list gives false, one entry with count 1 gives false, and one entry with count
        // 2 or any two entries give true.
        val isGroup =
            ((priceBreakdown.firstOrNull()?.passengerCount ?: 0) > 1) || (priceBreakdown.size > 1)

        // isGroup decides whether each row shows its passenger count. Rows are appended, so
        // binding again adds more rows.
        priceBreakdown.forEach { passenger ->
            PassengerTotalView(context, passenger, isGroup).run {
                (this@TicketPriceBreakdownView.findCachedView(ViewIds.priceBreakdownTicketPassengersContainer) as LinearLayout).addView(
                    this
                )
            }
        }
    }

    /**
     * Allows caller to show or hide info button in SmartSave section.
     */
    fun setSmartSaveInfoButtonVisibility(visible: Boolean) {
        (findCachedView(ViewIds.smartSaveInfoButton) as ImageView).visibility =
            if (visible) VISIBLE else GONE
    }

}
