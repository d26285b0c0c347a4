/*
 * Serializable record of a season-style ticket: its route between two stations, start and expiry
 * times, and how many day passes it holds and how many have been activated.
 */
package core.model

import core.model.sytero.TicketClass
import kotlinx.serialization.Serializable
import app.sytero.TicketClassSerializer

/**
 * Fields with defaults may be absent when decoding. ticketClass goes through
 * TicketClassSerializer, and nothing here keeps the activated-pass list and count equal.
 */
@Serializable
data class FlexiSeasonTransaction(
    val transactionNumber: String,
    val journeyNumber: Int,
    val originStation: String,
    val originCrs: String? = null,
    val originNlc: String? = null,
    val destinationStation: String,
    val destinationCrs: String? = null,
    val destinationNlc: String? = null,
    val startDateTime: String,
    val expiryDateTime: String,
    val activatedDayPassTransactionNumbers: List<String>,
    val totalNumberDayPasses: Int,
    val numberActivatedDayPasses: Int,
    @Serializable(with = TicketClassSerializer::class)
    val ticketClass: TicketClass,
    val isThirdPartyImport: Boolean? = false,
)
