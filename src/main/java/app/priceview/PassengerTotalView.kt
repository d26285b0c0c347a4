/*
 * Builds one passenger row of a price breakdown entirely in its constructor. It fills in the
 * count, the title, the price and the subtitle, shows or hides the count and subtitle rows, and
 * sets a spoken content description. Views are looked up through a memoizing findCachedView. The
 * cache is declared before the init block, so it already exists when the init block uses it.
 */
package app.priceview

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.util.PriceFormatter
import journey2.PassengerTotal
import uk.co.icectoc.customer.R
import uk.co.icectoc.customer.R.id as ViewIds

/**
 * These lint suppressions cover the constructor, which takes data arguments, and the concatenated
 * accessibility text.
 */
@SuppressLint("ViewConstructor", "SetTextI18n")
class PassengerTotalView(
    context: Context,
    passengerTotal: PassengerTotal,
    showPassengerCount: Boolean
) :
    LinearLayout(context) {

    private val viewCache = mutableMapOf<Int, View?>()

    init {
        LayoutInflater.from(context).inflate(R.layout.item_ticket_price_breakdown_passenger, this, true)
        val subtitle = passengerTotal.subtitle
        (findCachedView(ViewIds.priceBreakdownTicketPassengerCount) as TextView).text =
            context.getString(
                R.string.price_breakdown_ticket_passenger_count,
                passengerTotal.passengerCount.toString()
            )

        // The per-ticket division further down happens only when this is true, so a passengerCount
        // of 0 or 1 never becomes a divisor.
        val multipleTickets = passengerTotal.passengerCount > 1
        val passengerName = passengerTotal.passenger
        val totalPrice = passengerTotal.priceInPennies
        (findCachedView(ViewIds.priceBreakdownTicketPassengerTitle) as TextView).text =
            if (multipleTickets) {
                // The per-ticket price uses integer division, so a total of 1001 pennies for 2
                // tickets is shown as 500 each and the remainder is dropped.
                context.getString(
                    R.string.price_breakdown_passenger_with_price_text,
                    passengerName,
                    PriceFormatter.formatPrice(
                        (totalPrice / passengerTotal.passengerCount),
                        withCurrencySymbol = false
                    )
                )
            } else {
                // For a single ticket the title is just the passenger name, without a unit price.
                passengerName
            }
        (findCachedView(ViewIds.priceBreakdownTicketPassengerPrice) as TextView).text =
            PriceFormatter.formatPrice(totalPrice, withCurrencySymbol = false)
        (findCachedView(ViewIds.priceBreakdownTicketPassengerSubtitle) as TextView).text = subtitle

        (findCachedView(ViewIds.priceBreakdownTicketPassengerCount) as TextView).visibility = if (showPassengerCount) VISIBLE else GONE

        // The subtitle row is shown for any non-null subtitle, even an empty one. The
        // accessibility text below adds it only when it is non-empty.
        val isSubtitlePresent = subtitle != null
        (findCachedView(ViewIds.priceBreakdownTicketPassengerSubtitle) as TextView).visibility = if (isSubtitlePresent) VISIBLE else GONE

        val subtitleForAccessibility = if (subtitle.isNullOrEmpty().not()) ", discounts: $subtitle" else ""

        // With 2 Adult tickets totalling 3000, the text reads "2 Adult tickets, <1500 formatted>
        // each, <3000 formatted> combined", with no discounts. With 1 ticket it reads "1 Adult
        // ticket, <total>" followed by ", discounts: …" when there is a subtitle.
        contentDescription =
            "${passengerTotal.passengerCount} $passengerName ticket${if (multipleTickets) "s, ${PriceFormatter.formatPrice((totalPrice / passengerTotal.passengerCount), withCurrencySymbol = false)} each" else ""}, ${PriceFormatter.formatPrice(totalPrice, withCurrencySymbol = false)}${if (multipleTickets) " combined" else subtitleForAccessibility}"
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

}
