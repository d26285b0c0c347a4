/*
 * Holds the inputs for a fare request on journeys named by an outward signature and an optional
 * return signature, rather than by stations and times. The nullable flags default to null, and the
 * four COJ fields are exposed through SyteRoParameters.
 */
package app.fare.search

import app.search2.TicketType2

/**
 * The outbound COJ fields have no default, so every caller must pass them, even if only as null;
 * ticketType defaults to SINGLE.
 */
data class ExactSyteRoRequestParameters(
    val outwardJourneySignature: String,
    val returnJourneySignature: String? = null,
    val numberOfAdults: Int,
    val numberOfChildren: Int,
    val railcards: List<String>,
    val ticketType: TicketType2 = TicketType2.SINGLE,
    val checkReservations: Boolean? = null,
    val showZonalFares: Boolean? = null,
    val discardInvalidFares: Boolean? = null,
    val getSupplements: Boolean? = null,
    val waiveAdminFee: Boolean? = null,
    val promotionCode: String? = null,
    val promotionAuthorisationToken: String? = null,
    override val cojOriginalOutboundTransactionNumber: String?,
    override val cojOriginalOutboundJourneyNumber: Int?,
    override val cojOriginalInboundTransactionNumber: String? = null,
    override val cojOriginalInboundJourneyNumber: Int? = null,
    val includeSpecialMenus: Boolean = true
) : SyteRoParameters
