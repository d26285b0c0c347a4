/*
 * Binds a destination without an image: the title shows the station name and the subtitle the
 * ticket type and price, with no image loading.
 */
package app.deals.journey

import android.view.View
import android.widget.TextView
import app.util.formatPrice
import journey2.DestinationWithoutImage
import uk.co.icectoc.customer.R

class DestinationWithoutImageViewHolder(view: View) :
        DestinationViewHolder<DestinationWithoutImage>(view) {

    override fun bindDestination(destination: DestinationWithoutImage, ticketType: String) {
        // Stored first so anything later reading this holder's destination sees the item now
        // shown.
        this.destination = destination
        itemView.findViewById<TextView>(R.id.exploreDealsDestinationWithoutImageTitle).text =
                this.destination.station.displayName
        val subtitleText = itemView.findViewById<TextView>(R.id.exploreDealsDestinationWithoutImageSubtitle)
        val context = itemView.context
        val price_from = context.getString(R.string.explore_deals_destination_price_from)
        // Same format as the image row: the ticket type with its first letter upper-cased, e.g.
        // "return" to "Return", then the pennies price through formatPrice.
        subtitleText.text = String.format(
                price_from,
                ticketType.replaceFirstChar { it.uppercase() },
                this.destination.ticketPriceInPennies.formatPrice()
        )
    }
}
