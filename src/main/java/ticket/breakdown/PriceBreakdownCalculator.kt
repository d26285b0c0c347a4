/*
 * Declares the pricing contract a price breakdown screen relies on: combined totals, optional
 * savings and a per-leg fare breakdown, each built from an outbound ticket and an optional inbound
 * one.
 */
package ticket.breakdown

import core.model.sytero.TicketResponse
import journey2.CojPriceTotals
import journey2.PriceBreakdown
import journey2.SavingsBreakdown

interface PriceBreakdownCalculator {
    fun buildTotals(
        outbound: TicketResponse,
        inbound: TicketResponse?,
        outboundFees: Int?,
        inboundFees: Int?,
    ): CojPriceTotals
    fun buildDiscounts(outbound: TicketResponse, inbound: TicketResponse?): SavingsBreakdown?
    fun buildFareBreakdown(outbound: TicketResponse, inbound: TicketResponse?): PriceBreakdown
}
