/*
 * Shares fare logic across ticket classes. Subclasses give only a class name and a TicketClass,
 * and the methods here turn them into descriptions, titles and matching checks through
 * PriceFormatter. Semi-flex and flexi eligibility are always false under these rules.
 */
package app.fenveno

import app.config.ConfigManager
import app.util.PriceFormatter
import core.model.sytero.JourneyFareResponse
import core.model.sytero.TicketClass
import core.model.sytero.TicketResponse
import core.model.sytero.TicketType

abstract class TicketClassFareRules(
    configManager: ConfigManager
) : TicketStrategy(configManager) {

    override fun describeTicket(
        ticket: TicketResponse
    ): String = PriceFormatter.formatDescription(ticket)

    /**
     * The title takes the subclass's name for the outbound ticket, and the formatter receives the
     * return flag negated.
     */
    override fun buildTicketTitle(
        outboundTicket: TicketResponse,
        ticketType: TicketType,
        isReturn: Boolean
    ): String = PriceFormatter.formatTitle(
        ticketClassName(outboundTicket),
        ticketType,
        isReturn.not()
    )

    /**
     * Delegates to PriceFormatter.findMatchingTicket with a predicate that accepts only tickets of
     * this rule's class.
     */
    override fun matchesFlexibleClass(
        outboundTicket: TicketResponse,
        ticket: TicketResponse?
    ): Boolean = PriceFormatter.findMatchingTicket(
        outboundTicket,
        ticket
    ) { it.ticketClass == ticketClass }

    override fun isSemiFlexEligible(
        outboundTicket: TicketResponse,
        flexibleResult: JourneyFareResponse,
        fullResult: JourneyFareResponse?
    ): Boolean = false

    override fun isFlexiEligible(
        outboundTicket: TicketResponse,
        flexibleResult: JourneyFareResponse,
        fullResult: JourneyFareResponse?
    ): Boolean = false

    abstract fun ticketClassName(outboundTicket: TicketResponse): String

    abstract val ticketClass: TicketClass
}
