/*
 * Holds one day-pass transaction as a kotlinx-serializable record, with origin and destination
 * stations and their optional CRS and NLC codes, start and expiry times as strings, a list of
 * utns, and a ticket class encoded through TicketClassSerializer.
 */
package core.model

import core.model.sytero.TicketClass
import app.sytero.TicketClassSerializer
import kotlinx.serialization.Serializable

/**
 * When decoding, fields with defaults may be absent and the rest are required. isThirdPartyImport
 * falls back to false only when it is missing, so an explicit null stays null.
 */
@Serializable
data class DayPassTransaction(
    val transactionNumber: String,
    val journeyNumber: Int,
    val fulfilmentType: String,
    val originStation: String,
    val originCrs: String? = null,
    val originNlc: String? = null,
    val destinationStation: String,
    val destinationCrs: String? = null,
    val destinationNlc: String? = null,
    val startDateTime: String,
    val expiryDateTime: String,
    val utns: List<String>,
    val parentFlexiSeasonTransactionNumber: String? = null,
    val sytaNo: ETicketDetailsResponse? = null,
    @Serializable(with = TicketClassSerializer::class)
    val ticketClass: TicketClass,
    val isThirdPartyImport: Boolean? = false
)
