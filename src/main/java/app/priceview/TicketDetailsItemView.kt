/*
 * Shows one journey's ticket: its type, its name, an optional promotion label, and one
 * PassengerTotalView per pricing entry. NewTicketDetailsView builds one of these for each
 * direction.
 */
package app.priceview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import journey2.PriceBreakdownJourney
import uk.co.icectoc.customer.R
import uk.co.icectoc.customer.R.id as ViewIds

class TicketDetailsItemView(context: Context) : LinearLayout(context) {

    private val viewCache = mutableMapOf<Int, View?>()

    init {
        LayoutInflater.from(context).inflate(R.layout.ticket_details_item, this, true)
    }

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

    fun setDetails(priceBreakdownJourney: PriceBreakdownJourney) {
        (findCachedView(ViewIds.ticketDetailsTitle) as TextView).text = priceBreakdownJourney.ticketType
        (findCachedView(ViewIds.ticketDetailsType) as TextView).text = priceBreakdownJourney.ticketName
        // When a promotion is present it fills and shows the label, otherwise it hides the label.
        // Visibility is set both ways because the view may be reused.
        priceBreakdownJourney.appliedPromotion?.let { promotion ->
            (findCachedView(ViewIds.ticketDetailsPromotion) as TextView).apply {
                text = promotion
                visibility = VISIBLE
            }
        } ?: run { (findCachedView(ViewIds.ticketDetailsPromotion) as TextView).visibility = GONE }
        // Each passenger row always shows its count, unlike TicketPriceBreakdownView, which shows
        // counts only for groups. Rows are appended, so a second call to setDetails adds more
        // rows.
        priceBreakdownJourney.pricingBreakdown.forEach { passenger ->
            PassengerTotalView(context, passenger, true).run {
                (this@TicketDetailsItemView.findCachedView(ViewIds.ticketDetailsPassengersContainer) as LinearLayout).addView(
                    this
                )
            }
        }
    }

}
