package app.fenveno

import app.config.ConfigManager
import app.util.PriceFormatter
import core.model.sytero.JourneyFareResponse
import core.model.sytero.TicketResponse
import core.model.sytero.TicketType

/**
 * A ticket option offered as an upgrade of the cheapest one (first class, flexible). The ticket
 * screen builds these options from the fares it picked, so they match no fare by themselves; their
 * title is the upgrade message.
 */
abstract class UpgradeDetails2(configManager: ConfigManager) : TicketStrategy(configManager) {

    abstract fun getUpgradeMessage(outboundTicket: TicketResponse, ticketType: TicketType, isReturn: Boolean): String

    override fun describeTicket(ticket: TicketResponse): String = PriceFormatter.formatDescription(ticket)

    override fun buildTicketTitle(outbound: TicketResponse, ticketType: TicketType, isSingle: Boolean): String =
        getUpgradeMessage(outbound, ticketType, isSingle.not())

    override fun matchesFlexibleClass(outbound: TicketResponse, inbound: TicketResponse?): Boolean = false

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
