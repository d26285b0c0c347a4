/*
 * Pairs a required outbound breakdown with an optional inbound one and an Int ticket total.
 */
package journey2

data class PriceBreakdown(
    val outboundTicket: PriceBreakdownJourney,
    val inboundTicket: PriceBreakdownJourney?,
    val ticketTotal: Int
)
