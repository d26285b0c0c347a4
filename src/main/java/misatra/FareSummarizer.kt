/*
 * Chooses between a return fare and a pair of single fares for one outbound journey. The
 * outbound's own tickets supply the cheapest return and the cheapest single of the requested
 * class. Every inbound journey is scanned for its cheapest single, and the lowest of those is
 * used. The two singles are added only when both exist, and whichever of that sum and the return
 * is lower becomes the result.
 */
package misatra

import app.collections.ListUtils.combineNullable as LetFunction
import app.util.minOfNotNull
import core.model.sytero.SyteRoResponse
import core.model.sytero.JourneyFareResponse
import core.model.sytero.TicketClass
import core.model.sytero.TicketResponse
import core.model.sytero.TicketType

class FareSummarizer {
    companion object {

        fun findCheapestPrices(
            ticketClass: TicketClass,
            response: SyteRoResponse,
            outboundJourney: JourneyFareResponse,
            shouldConsiderDiscountCard: Boolean
        ): CheapestPriceDetails? {
            // A missing inbound list becomes empty, which leaves the single sum null so only a
            // return can win.
            val inboundJourneys = response.inboundJourneys.orEmpty()

            return buildPriceDetails(
                returnTicketTotal = totalToPayForTickets(outboundJourney.tickets, TicketType.RETURN, ticketClass, shouldConsiderDiscountCard),
                outboundSingleTotal = totalToPayForTickets(outboundJourney.tickets, TicketType.SINGLE, ticketClass, shouldConsiderDiscountCard),
                inboundSingleTotal = totalForJourneys(inboundJourneys, TicketType.SINGLE, ticketClass, shouldConsiderDiscountCard)
            )
        }

        private fun buildPriceDetails(
            returnTicketTotal: Int?,
            outboundSingleTotal: Int?,
            inboundSingleTotal: Int?
        ): CheapestPriceDetails? {
            // Sum of both single legs, only when both are known
            val singleTotal = LetFunction(outboundSingleTotal, inboundSingleTotal) { outbound, inbound -> outbound + inbound }

            // Returns null when there is neither a return price nor a complete pair of singles.
            val cheapestPrice = minOfNotNull(returnTicketTotal, singleTotal) ?: return null

            // Singles are matched first, so on a tie the split fare wins: return 5000 against
            // singles 2000 plus 3000 gives cheapest 5000, which equals singleTotal, so
            // isReturnTicket is false.
            return when (cheapestPrice) {
                singleTotal -> CheapestPriceDetails(
                    priceInPennies = singleTotal,
                    isReturnTicket = false,
                    outboundLegPriceInPennies = outboundSingleTotal,
                    inboundLegPriceInPennies = inboundSingleTotal
                )
                // A return result leaves both leg prices at their null defaults.
                returnTicketTotal -> CheapestPriceDetails(priceInPennies = returnTicketTotal, isReturnTicket = true)
                else -> null
            }
        }

        private fun totalToPayForTickets(
            tickets: List<TicketResponse>,
            ticketType: TicketType,
            ticketClass: TicketClass,
            shouldConsiderDiscountCard: Boolean
        ): Int? {
            // The lowest total among tickets matching both type and class; null when nothing
            // matches.
            return tickets
                .filter { it.ticketType == ticketType }
                .filter { it.ticketClass == ticketClass }
                .map { it.getTotalToPayInPennies(shouldConsiderDiscountCard) }
                .minOrNull()
        }

        private fun totalForJourneys(
            journeys: List<JourneyFareResponse>,
            ticketType: TicketType,
            ticketClass: TicketClass,
            shouldConsiderDiscountCard: Boolean
        ): Int? {
            // Journeys without a matching ticket are skipped rather than voiding the inbound side;
            // the result is null only when no journey matches.
            return journeys.mapNotNull { journey ->
                totalToPayForTickets(journey.tickets, ticketType, ticketClass, shouldConsiderDiscountCard)
            }.minOrNull()
        }
    }
}
