/*
 * Serializable request body pairing required outbound journey and ticket option tokens with
 * inbound ones that may be null.
 */
package core.repository.loyalty

import kotlinx.serialization.Serializable

@Serializable
data class LoyaltyRewardRequestBody(
    val outboundJourneyOptionToken: String,
    val outboundTicketOptionToken: String,
    val inboundJourneyOptionToken: String?,
    val inboundTicketOptionToken: String?
)
