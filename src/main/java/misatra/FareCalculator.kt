package misatra

import core.model.sytero.JourneyFareResponse
import core.model.sytero.SyteRoResponse
import core.model.sytero.TicketClass
import core.model.sytero.TicketResponse
import core.model.sytero.TicketType

/** Cheapest fares of a search response, in pennies. */
object FareCalculator {

    /** Lowest price of the tickets of this type and class, or null if none matches. */
    fun cheapestTicketsFare(
        tickets: List<TicketResponse>,
        ticketType: TicketType,
        ticketClass: TicketClass,
        showIncludedInOriginalTicketPrices: Boolean
    ): Int? = tickets
        .filter { it.ticketType == ticketType && it.ticketClass == ticketClass }
        .map { it.getTotalToPayInPennies(showIncludedInOriginalTicketPrices) }
        .minOrNull()

    /** Lowest price of this type and class over all the journeys, or null if none has one. */
    fun cheapestJourneysFare(
        journeys: List<JourneyFareResponse>,
        ticketType: TicketType,
        ticketClass: TicketClass,
        showIncludedInOriginalTicketPrices: Boolean
    ): Int? = journeys
        .mapNotNull { cheapestTicketsFare(it.tickets, ticketType, ticketClass, showIncludedInOriginalTicketPrices) }
        .minOrNull()

    /**
     * The cheaper of a return and a pair of singles (both needed); singles win a tie. Null when
     * neither is priced.
     */
    fun combinedPriceResult(returnFare: Int?, outboundSingle: Int?, inboundSingle: Int?): FarePriceResult? {
        val singles = if (outboundSingle != null && inboundSingle != null) outboundSingle + inboundSingle else null
        return when {
            singles != null && (returnFare == null || singles <= returnFare) ->
                FarePriceResult(singles, showFaresAsPerReturn = false, outboundSingle, inboundSingle)
            returnFare != null -> FarePriceResult(returnFare, showFaresAsPerReturn = true, outboundFare = null)
            else -> null
        }
    }

    /** The cheapest way to travel out on [outboundJourney] and back on any inbound journey. */
    fun journeyPriceResult(
        ticketClass: TicketClass,
        response: SyteRoResponse,
        outboundJourney: JourneyFareResponse,
        showIncludedInOriginalTicketPrices: Boolean
    ): FarePriceResult? =
        FareSummarizer.findCheapestPrices(ticketClass, response, outboundJourney, showIncludedInOriginalTicketPrices)?.let {
            FarePriceResult(it.priceInPennies, it.isReturnTicket, it.outboundLegPriceInPennies, it.inboundLegPriceInPennies)
        }
}
