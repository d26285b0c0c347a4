/*
 * Shared flexi ticket logic, where each subclass supplies only the ticket classes treated as
 * flexible. That list drives both flexible matching and the search for cheaper non-flexible fares,
 * so it shapes eligibility and best price together. Eligibility and best-price swaps need a return
 * journey, the flexi-upgrade flag and alternates from the fare selection state. The semi-flex
 * summary picks its message by which operators run the legs.
 */
package app.fenveno

import app.config.ConfigManager
import app.sytero.alternatetrains.AlternateTrainsView
import app.sytero.alternatetrains.FareSelectionState
import app.util.PriceFormatter
import core.model.FlexiAdvanceInfoMessages
import core.model.sytero.JourneyFareResponse
import core.model.sytero.TicketClass
import core.model.sytero.TicketResponse
import core.model.sytero.TicketType
import core.model.shared.Leg
import ticket.selection.FlexiAdvanceInfo

/**
 * Base class for flexi-ticket modes.
 *
 * Subclasses only need to specify which TicketClass values count as "flexible".
 */
abstract class FlexiTicketStrategy(
    configManager: ConfigManager,
    syteRoResultsProvider: FareSelectionState
) : TicketStrategy(configManager) {

    protected val syteRoResults: AlternateTrainsView = syteRoResultsProvider

    override fun describeTicket(ticket: TicketResponse): String = PriceFormatter.priceLabel(ticket)

    override fun buildTicketTitle(outbound: TicketResponse, ticketType: TicketType, isSingle: Boolean): String {
        // Day returns get the "flexible day" label, and the third argument is the negation of
        // isSingle.
        return PriceFormatter.formatTicketTitle(if (outbound.isDayReturn) "flexible day" else "flexible", ticketType, isSingle.not())
    }

    /** Ticket classes that qualify as flexible for this strategy. */
    protected abstract fun getFlexibleClasses(): List<TicketClass>

    override fun buildSemiFlexSummary(
        semiFlexMessages: FlexiAdvanceInfoMessages,
        outbound: TicketResponse,
        inbound: TicketResponse?,
        outboundResponse: JourneyFareResponse,
        inboundResponse: JourneyFareResponse?
    ): FlexiAdvanceInfo? {
        // No summary unless the outbound or inbound ticket is a flexi-advance product; a null flag
        // counts as false.
        if (outbound.isFlexiAdvanceProduct != true && inbound?.isFlexiAdvanceProduct != true) return null
        val legs = outboundResponse.legs + (inboundResponse?.legs ?: emptyList<Leg>())
        val showEditLink = inbound == null && config.isSemiFlexEditLinkEnabled()
        // Branch order matters: all is tested before any, and an empty leg list satisfies all, so
        // it gets the LNER-only message.
        val messageBlock = when {
            legs.all { it.isLner } -> semiFlexMessages.journeyMessageLNEROnly
            legs.any { it.isLner } -> semiFlexMessages.journeyMessageLNERAndOtherTOC
            else -> semiFlexMessages.journeyMessageOtherTOCOnly
        }
        return FlexiAdvanceInfo(
            title = messageBlock.title,
            body = messageBlock.body,
            shouldShowAvailableServices = showEditLink,
            flexiAvailableServices = null,
            availableServicesState = null
        )
    }

    override fun matchesFlexibleClass(outbound: TicketResponse, inbound: TicketResponse?): Boolean {
        return PriceFormatter.matchesTickets(outbound, inbound) {
            // PriceFormatter.matchesTickets applies this predicate, which needs a flexible ticket
            // in one of this strategy's classes.
            it.isFlexible && it.ticketClass in getFlexibleClasses()
        }
    }

    /**
     * Needs a return journey with flexible fares both ways, a non-flexible fare in a flexible
     * class on either leg, alternates, and the upgrade flag; isFlexiEligible below uses the same
     * four conditions.
     */
    override fun isSemiFlexEligible(
        outbound: TicketResponse,
        outboundResponse: JourneyFareResponse,
        inboundResponse: JourneyFareResponse?
    ): Boolean = bothHaveFlexibleTickets(outboundResponse, inboundResponse) && hasCheapestNonFlexTicket(outboundResponse, inboundResponse)
        && syteRoResults.hasAlternates() && config.isFlexiUpgradeEnabled()

    override fun isFlexiEligible(
        outbound: TicketResponse,
        outboundResponse: JourneyFareResponse,
        inboundResponse: JourneyFareResponse?
    ): Boolean = bothHaveFlexibleTickets(outboundResponse, inboundResponse) && hasCheapestNonFlexTicket(outboundResponse, inboundResponse)
        && syteRoResults.hasAlternates() && config.isFlexiUpgradeEnabled()

    protected fun hasCheapestNonFlexTicket(outboundTicket: JourneyFareResponse, maybeInboundTicket: JourneyFareResponse?): Boolean {
        // A single journey never qualifies; otherwise a non-flexible fare on either direction is
        // enough.
        if (maybeInboundTicket == null) return false
        val outboundTicketHasNonFlex = findCheapestNonFlexTicket(outboundTicket) != null
        val inboundTicketHasNonFlex = findCheapestNonFlexTicket(maybeInboundTicket) != null
        return outboundTicketHasNonFlex || inboundTicketHasNonFlex
    }

    /** Finds the cheapest non-flexible ticket in the specified ticket classes. */
    private fun findCheapestNonFlexTicket(response: JourneyFareResponse): TicketResponse? {
        // Only non-flexible tickets in this strategy's classes count, and they are ranked by
        // priceInPennies, not by total to pay.
        return response.tickets
            .filter { !it.isFlexible && it.ticketClass in getFlexibleClasses() }
            .minByOrNull { it.priceInPennies }
    }

    companion object {
        fun bothHaveFlexibleTickets(
            outboundResponse: JourneyFareResponse,
            inboundResponse: JourneyFareResponse?
        ): Boolean {
            // Singles never qualify; both directions need at least one flexible ticket of any
            // class.
            if (inboundResponse == null) return false
            val outboundHasFlex = outboundResponse.tickets.any { it.isFlexible }
            val inboundHasFlex = inboundResponse.tickets.any { it.isFlexible }
            return outboundHasFlex && inboundHasFlex
        }
    }

    /**
     * Factors in the additional costs to upgrade to a flexi product
     * in scenarios where the standard ticket is cheaper.
     */
    override fun getBestPriceInPennies(
        outbound: TicketResponse,
        inbound: TicketResponse?,
        outboundResponse: JourneyFareResponse,
        inboundResponse: JourneyFareResponse?
    ): Int {
        // Without the upgrade flag, alternates or a return journey, the plain total of both
        // tickets is used.
        if (!config.isFlexiUpgradeEnabled() || !syteRoResults.hasAlternates() || inboundResponse == null || inbound == null) {
            return totalPriceInPennies(outbound, inbound)
        }
        val outboundPrice = outbound.priceInPennies
        val cheapestOutboundTicket = findCheapestNonFlexTicket(outboundResponse)
        // An option exists only when the non-flexible outbound is strictly cheaper than the chosen
        // outbound, and it is then priced with the chosen inbound. For example, an outbound of
        // 5000 with a cheapest non-flex fare of 3000 gives the total of the 3000 fare plus the
        // inbound.
        val priceForStandardOutboundWithFlexInboundOption = if (cheapestOutboundTicket == null ||
            cheapestOutboundTicket.priceInPennies >= outboundPrice
        ) {
            null
        } else {
            totalPriceInPennies(cheapestOutboundTicket, inbound)
        }

        val inboundPrice = inbound.priceInPennies
        val cheapestInboundTicket = findCheapestNonFlexTicket(inboundResponse)
        // This is the same check for the inbound leg. With an inbound of 4000 and a cheapest
        // non-flex fare of 4500, no option is made, so the example above returns the outbound-swap
        // total.
        val priceForStandardInboundWithFlexOutboundOption = if (cheapestInboundTicket == null ||
            cheapestInboundTicket.priceInPennies >= inboundPrice
        ) {
            null
        } else {
            totalPriceInPennies(cheapestInboundTicket, outbound)
        }

        val costOfTicketCombinations = listOfNotNull(
            priceForStandardOutboundWithFlexInboundOption,
            priceForStandardInboundWithFlexOutboundOption
        )
        // If neither leg has a cheaper non-flexible fare, the plain total stands; otherwise the
        // cheaper of the swaps wins.
        return if (costOfTicketCombinations.isEmpty()) {
            totalPriceInPennies(outbound, inbound)
        } else {
            costOfTicketCombinations.minOf { it }
        }
    }
}
