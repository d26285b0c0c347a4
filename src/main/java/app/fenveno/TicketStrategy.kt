package app.fenveno

import app.config.ConfigManager
import app.config.SettingsStore
import core.model.FlexiAdvanceInfoMessages
import core.model.sytero.JourneyFareResponse
import core.model.sytero.TicketResponse
import core.model.sytero.TicketType
import ticket.selection.FlexiAdvanceInfo
import ticket.selection.TicketResponsePair

/**
 * Decides how tickets are described, matched and selected, and whether flexi options are offered.
 */
abstract class TicketStrategy(configManager: ConfigManager) {

    /**
     * config.totalToPayOption() is read again on every price lookup below, so a change to that
     * setting applies to the next comparison.
     */
    protected val config: SettingsStore = configManager

    /**
     * Builds the semi-flex information summary if eligible, or returns null.
     *
     * The default implementation returns null (no semi-flex logic).
     * Flexi-mode strategies override this.
     */
    open fun buildSemiFlexSummary(
        semiFlexMessages: FlexiAdvanceInfoMessages,
        outbound: TicketResponse,
        inbound: TicketResponse?,
        outboundResponse: JourneyFareResponse,
        inboundResponse: JourneyFareResponse?
    ): FlexiAdvanceInfo? = null

    /** Describes a single ticket. */
    abstract fun describeTicket(ticket: TicketResponse): String

    /**
     * Builds a ticket title for a journey.
     *
     * @param outbound The outbound ticket.
     * @param ticketType The ticket type.
     */
    abstract fun buildTicketTitle(outbound: TicketResponse, ticketType: TicketType, isSingle: Boolean): String

    /** Returns total cost of outbound + inbound tickets in pennies. */
    protected fun totalPriceInPennies(outbound: TicketResponse, inbound: TicketResponse?): Int =
        outbound.getTotalToPayInPennies(config.totalToPayOption()) +
            (inbound?.getTotalToPayInPennies(config.totalToPayOption()) ?: 0)

    /**
     * The best price considering flexi upgrade options. Defaults to [totalPriceInPennies].
     */
    open fun getBestPriceInPennies(
        outbound: TicketResponse,
        inbound: TicketResponse?,
        outboundResponse: JourneyFareResponse,
        inboundResponse: JourneyFareResponse?
    ): Int = totalPriceInPennies(outbound, inbound)

    /** Checks if ticket combination matches the flexible ticket class requirements. */
    abstract fun matchesFlexibleClass(outbound: TicketResponse, inbound: TicketResponse?): Boolean

    /**
     * Returns null for an empty list, and on a tie the first ticket in list order wins. Tickets
     * are compared on the configured total to pay, not on their base price.
     */
    open fun findCheapest(tickets: ArrayList<TicketResponse>): TicketResponse? {
        return tickets.minByOrNull { it.getTotalToPayInPennies(config.totalToPayOption()) }
    }

    /**
     * Same rule as findCheapest, applied to pairs: null when the list is empty, the first pair
     * wins a tie, and pairs are compared on their combined total to pay.
     */
    open fun findCheapestProduct(productPairs: ArrayList<TicketResponsePair>): TicketResponsePair? {
        return productPairs.minByOrNull { it.totalToPay(config.totalToPayOption()) }
    }

    /** Determines if semi-flex options should be displayed. */
    abstract fun isSemiFlexEligible(
        outbound: TicketResponse,
        outboundResponse: JourneyFareResponse,
        inboundResponse: JourneyFareResponse?
    ): Boolean

    /** Determines if flexi upgrade options should be displayed. */
    abstract fun isFlexiEligible(
        outbound: TicketResponse,
        outboundResponse: JourneyFareResponse,
        inboundResponse: JourneyFareResponse?
    ): Boolean
}
