/*
 * Serializable request body carrying outbound journey and ticket option tokens, optional inbound
 * and original-outbound values, and a digital-flexing flag.
 */
package core.repository.reservations

import kotlinx.serialization.Serializable

/**
 * Outbound tokens and the flag must always be present; every other field is nullable.
 */
@Serializable
data class ReservationRequestBody(
    val outboundJourneyOptionToken: String,
    val outboundTicketOptionToken: String,
    val inboundJourneyOptionToken: String?,
    val inboundTicketOptionToken: String?,
    val originalOutboundJourneyNumber : String?,
    val originalOutboundTransactionNumber : String?,
    val isDigitalFlexingRequest : Boolean
)
