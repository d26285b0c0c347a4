/*
 * Data class for an upcoming flexi ticket: product and fulfilment codes, transaction and journey
 * numbers, stations, validity window, and pass count. Its toString replaces the two numeric codes
 * with names from TicketNames and FulfilmentFormatter. As a result, logged output differs from the
 * generated data-class text.
 */
package app.journey5

import app.fulfilment.FulfilmentFormatter
import app.ticket.TicketNames
import app.time.TimeUtils as TimeInstant
import core.model.shared.StationResponse

data class UpcomingFlexiData(
    val productType: Int,
    val transactionNumber: String,
    val journeyNumber: Int,
    val utns: List<String>?,
    val parentTransactionNumber: String?,
    val originStation: StationResponse,
    val destinationStation: StationResponse,
    val validityStartDateTime: TimeInstant,
    val validityExpiryDateTime: TimeInstant,
    val fulfilment: Int,
    val numberAvailablePasses: Int?,
    val isThirdPartyImport: Boolean
) {
    override fun toString(): String {
        // Both lookups run on every toString call, while equality and hashing still use the raw
        // integer codes.
        val name = TicketNames.getProductName(productType)
        val fulfilmentName = FulfilmentFormatter.getFulfilmentName(fulfilment)
        return "UpcomingFlexiData(productType=$name, transactionNumber=$transactionNumber, " +
            "journeyNumber=$journeyNumber, utns=$utns, parentTransactionNumber=$parentTransactionNumber, " +
            "originStation=$originStation, destinationStation=$destinationStation, " +
            "validityStartDateTime=$validityStartDateTime, validityExpiryDateTime=$validityExpiryDateTime, " +
            "fulfilment=$fulfilmentName, numberAvailablePasses=$numberAvailablePasses, " +
            "isThirdPartyImport=$isThirdPartyImport)"
    }
}
