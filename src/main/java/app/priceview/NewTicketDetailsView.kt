/*
 * Shows the price details for a new ticket. It inflates a fixed layout into itself, adds a
 * TicketDetailsItemView for the outbound journey and one for the inbound journey if there is one,
 * then writes the ticket total. A small map memoizes findViewById results so that repeated lookups
 * of the same id do not search the view tree again.
 */
package app.priceview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.util.PriceFormatter
import journey2.PriceBreakdown
import uk.co.icectoc.customer.R
import uk.co.icectoc.customer.R.id as ViewIds

class NewTicketDetailsView(context: Context) : LinearLayout(context) {
    private val viewCache = mutableMapOf<Int, View?>()
    init {
        LayoutInflater.from(context).inflate(R.layout.item_new_ticket_details, this, true)
    }

    /**
     * Only non-null hits are stored, so an id that is absent from the layout is searched again on
     * every call.
     */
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
     * The outbound item goes in at index 0 and the inbound item at index 1, ahead of any children
     * already in the container. Nothing is removed first, so calling this again adds further
     * items.
     */
    fun setTicketDetails(priceBreakdown: PriceBreakdown) {
        // Outbound ticket
        TicketDetailsItemView(context)
            .apply { setDetails(priceBreakdown.outboundTicket) }
            .also { (findCachedView(ViewIds.ticketDetailsContainer) as LinearLayout).addView(it, 0) }

        // Inbound ticket
        priceBreakdown.inboundTicket?.let { inbound ->
            TicketDetailsItemView(context)
                .apply { setDetails(inbound) }
                .also { (findCachedView(ViewIds.ticketDetailsContainer) as LinearLayout).addView(it, 1) }
        }
        (findCachedView(ViewIds.newTicketDetailsTotal) as TextView).text =
            PriceFormatter.formatPrice(priceBreakdown.ticketTotal, withCurrencySymbol = false)
    }
}
