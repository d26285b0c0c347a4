/*
 * Destination entry holding only its station and a price in pennies.
 */
package journey2

import core.model.shared.StationResponse

data class DestinationWithoutImage(
    override val station: StationResponse,
    val ticketPriceInPennies: Int
) : DestinationItem()
