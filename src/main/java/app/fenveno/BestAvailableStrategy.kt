/*
 * Ticket strategy that labels fares by price and titles every journey "best available". Any
 * journey with an inbound ticket counts as a class match whatever its class, singles never do, and
 * semi-flex and flexi upgrades are never offered.
 */
package app.fenveno

import app.config.ConfigManager
import app.util.PriceFormatter
import core.model.sytero.JourneyFareResponse
import core.model.sytero.TicketResponse
import core.model.sytero.TicketType

class BestAvailableStrategy(
    configManager: ConfigManager
) : TicketStrategy(configManager) {

    override fun describeTicket(ticket: TicketResponse): String = PriceFormatter.priceLabel(ticket)

    override fun buildTicketTitle(outbound: TicketResponse, ticketType: TicketType, isSingle: Boolean): String {
        // The outbound ticket and isSingle are not used, so singles and returns get the same
        // title.
        return PriceFormatter.formatTicketTitle("best available", ticketType, false)
    }

    override fun matchesFlexibleClass(outbound: TicketResponse, inbound: TicketResponse?): Boolean = inbound != null

    override fun isSemiFlexEligible(
        outbound: TicketResponse,
        outboundResponse: JourneyFareResponse,
        inboundResponse: JourneyFareResponse?
    ): Boolean = false

    override fun isFlexiEligible(
        outbound: TicketResponse,
        outboundResponse: JourneyFareResponse,
        inboundResponse: JourneyFareResponse?
    ): Boolean = false
}
