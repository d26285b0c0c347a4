/*
 * Holds one ticket row and fills its standard price area. The adapter must assign ticket before
 * anything reads it, since it is lateinit. bindPrices shows the standard price container over the
 * discounted one and writes the price in pounds and pennies parts. FareTypeMap supplies the table
 * the adapter indexes by inbound fare category.
 */
package app.journey4

import ticket.selection.TicketOption
import app.callbacks2.DelayCategory
import app.util.formatPennies
import app.util.formatPounds
import app.util.formatPrice

import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import uk.co.icectoc.customer.R

/**
 * Ticket item view holder.
 */
internal class TicketViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    lateinit var ticket: TicketOption
    fun bindPrices(priceInPennies: Int) {
        itemView.findViewById<ConstraintLayout>(R.id.discountedTicketPriceContainer).visibility = View.INVISIBLE
        itemView.findViewById<ConstraintLayout>(R.id.standardTicketPriceContainer).visibility = View.VISIBLE

        // Free tickets have no cents price and a specific label.
        if (priceInPennies == 0) {
            itemView.findViewById<TextView>(R.id.ticketPricePennies).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.ticketPricePounds).text = itemView.resources.getString(R.string.free_ticket_label)
            itemView.findViewById<TextView>(R.id.ticketPricePounds).contentDescription = itemView.resources.getString(R.string.free_ticket_label)
            itemView.findViewById<ConstraintLayout>(R.id.discountedTicketPriceContainer).contentDescription = itemView.resources.getString(R.string.free_ticket_label)
        } else {
            // A paid price shows the pennies view again, because a free ticket bound earlier on
            // this recycled row may have hidden it; for example, 1250 is split by formatPounds and
            // formatPennies into its two parts.
            itemView.findViewById<TextView>(R.id.ticketPricePounds).text = formatPounds(priceInPennies)
            // Screen readers get the whole price without cents rather than the two split parts.
            itemView.findViewById<TextView>(R.id.ticketPricePounds).contentDescription = formatPrice(amountInPennies = priceInPennies, displayCents = false)
            itemView.findViewById<TextView>(R.id.ticketPricePennies).text = formatPennies(priceInPennies)
            itemView.findViewById<TextView>(R.id.ticketPricePennies).visibility = View.VISIBLE
            // Set contentDescription for whole price.
            itemView.findViewById<ConstraintLayout>(R.id.discountedTicketPriceContainer).contentDescription = formatPrice(amountInPennies = priceInPennies, displayCents = false)
        }
    }

    companion object {
        const val BASE_VIEW_TYPE = 0
    }

    object FareTypeMap {
        val mapping =
            IntArray(DelayCategory.codesFor(4).size).also {
                // Fixed lookup: inbound categories 0, 1, 2 and 3 map to 3, 4, 2 and 1, and the
                // adapter treats only 4 specially.
                it[0] = 3
                it[1] = 4
                it[2] = 2
                it[3] = 1
            }
    }

}
