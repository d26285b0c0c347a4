/*
 * Serializable pairing of a station with a ticket price in pennies.
 */
package core.model.silverSeek

import core.model.shared.StationResponse
import kotlinx.serialization.Serializable

@Serializable
data class DestinationOption(
    val station: StationResponse,
    val ticketPriceInPennies: Int,
)
