/*
 * Destination entry holding a station, a price in pennies and an image URL.
 */
package journey2

import core.model.shared.StationResponse

data class DestinationWithImage(
    override val station: StationResponse,
    val ticketPriceInPennies: Int,
    val imageUrl: String
) : DestinationItem()
