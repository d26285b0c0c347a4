/*
 * Serializable record of one season transaction: its refund numbers, endpoints, validity window
 * and ticket class.
 */
package core.model

import core.model.sytero.TicketClass
import kotlinx.serialization.Serializable

/**
 * Start and expiry times stay unparsed strings, and an absent isThirdPartyImport decodes as false.
 */
@Serializable
data class SeasonTransaction(
        val transactionNumber: String,
        val refundNumbers: List<String>,
        val fulfilmentType: String,
        val originNlc: String,
        val destinationNlc: String,
        val startDateTime: String,
        val expiryDateTime: String,
        val ticketClass: TicketClass,
        val isThirdPartyImport: Boolean? = false,
)
