/*
 * Binds a destination that has an image: the title shows the station name, the subtitle combines
 * ticket type and price, and Glide loads the image URL into the background view.
 */
package app.deals.journey

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.booking.Logger2
import app.util.formatPrice
import com.bumptech.glide.Glide
import journey2.DestinationWithImage
import uk.co.icectoc.customer.R

class DestinationWithImageViewHolder(view: View) : DestinationViewHolder<DestinationWithImage>(view) {

    private val logger = Logger2("ExploreDealsDestinationOptionViewHolder")

    override fun bindDestination(destination: DestinationWithImage, ticketType: String) {
        // Stored first so anything later reading this holder's destination sees the item now
        // shown.
        this.destination = destination
        itemView.findViewById<TextView>(R.id.exploreDealsDestinationWithImageTitle).text =
                this.destination.station.displayName
        val subtitleText = itemView.findViewById<TextView>(R.id.exploreDealsDestinationWithImageSubtitle)
        val context = itemView.context
        val price_from = context.getString(R.string.explore_deals_destination_price_from)
        // The format string gets the ticket type with its first letter upper-cased, so "return"
        // becomes "Return", followed by the pennies price passed through formatPrice.
        subtitleText.text = String.format(
                price_from,
                ticketType.replaceFirstChar { it.uppercase() },
                this.destination.ticketPriceInPennies.formatPrice()
        )
        // Image loading is guarded so an exception is only logged; the title and subtitle set
        // above stay in place.
        try {
            val backgroundImage = itemView.findViewById<ImageView>(R.id.exploreDealsDestinationBackgroundImage)
            // Glide.with(itemView) ties the request to the view's lifecycle, and centerCrop scales
            // the image to fill the view.
            Glide.with(itemView)
                    .load(destination.imageUrl)
                    .centerCrop()
                    .into(backgroundImage)
        } catch (e: Exception) {
            logger.logException(e)
        }
    }
}
