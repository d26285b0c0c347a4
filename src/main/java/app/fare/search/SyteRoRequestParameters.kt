/*
 * Holds the inputs for a station-based fare search: origin and destination, optional via and avoid
 * stations, passenger counts, railcards, an outbound time and an optional inbound time. It
 * implements SyteRoParameters like the signature-based request type.
 */
package app.fare.search

import app.search2.TicketType2

/**
 * Unlike the signature-based type, every COJ field here defaults to null, while ticketType has no
 * default and must be passed.
 */
data class SyteRoRequestParameters(
    val originStation: SyteRoRequestStationParameters,
    val destinationStation: SyteRoRequestStationParameters,
    val viaStation: SyteRoRequestStationParameters? = null,
    val avoidStation: SyteRoRequestStationParameters? = null,
    val noChanges: Boolean = false,
    val numberOfAdults: Int,
    val numberOfChildren: Int,
    val railcards: List<String> = emptyList(),
    val outboundTime: JourneyParameters,
    val inboundTime: JourneyParameters? = null,
    val ticketType: TicketType2,
    val promotionCode: String? = null,
    val promotionAuthorisationToken: String? = null,
    override val cojOriginalOutboundTransactionNumber: String? = null,
    override val cojOriginalOutboundJourneyNumber: Int? = null,
    override val cojOriginalInboundTransactionNumber: String? = null,
    override val cojOriginalInboundJourneyNumber: Int? = null,
    val includeSpecialMenus: Boolean = true
) : SyteRoParameters
