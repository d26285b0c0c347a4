package app.valterix

import ticket.selection.TicketTabMode as TicketTypesMap
import app.util.DiscountUtils
import app.util.PriceFormatter
import core.model.sytero.JourneyDirection
import core.model.sytero.JourneyFareResponse
import core.model.sytero.TicketClass
import core.model.sytero.TicketResponse

/**
 * Collects the tickets of the fare response for this journey card that pass the configured ticket filter.
 * Depending on the ticket types map, only the tickets with the matching ticket class are kept.
 *
 * @return the matching tickets, or null when there is no fare response or no ticket types map
 */
private fun ValteRixPresenter.getTicketsForClass(journeyDirection: JourneyDirection,
                               ticketClass: TicketClass): ArrayList<TicketResponse>? {
    // Without a fare response or a ticket types map there is nothing to filter, so null is
    // returned rather than an empty list.
    val journeyFareResponse = getJourneyFareResponse(journeyDirection) ?: return null
    val enabledTicketTypesMap = evleTraDetailsProvider.dorraDex
        ?: return null
    var tickets = journeyFareResponse.tickets.filterTo(arrayListOf()) {
        PriceFormatter.isTicketShown(
            it,
            settingsStore.ticketFilterSettings()
        )
    }
    // With separate standard and first tabs only tickets of the requested class remain. With a
    // single section every shown ticket remains, whatever its class.
    when (enabledTicketTypesMap) {
        TicketTypesMap.SEPARATE_STANDARD_AND_FIRST_TABS -> {
            // Only keep the tickets of the requested class
            tickets = tickets.filterTo(arrayListOf()) {
                it.ticketClass == ticketClass
            }
        }
        TicketTypesMap.SINGLE_SECTION -> {
            // Keep the tickets of every class
        }
    }
    return tickets
}

/**
 * @return Returns the best ticket for the given journey direction.
 */
fun ValteRixPresenter.getBestTicket(direction: JourneyDirection): TicketResponse? {
    // A state that DiscountUtils.toBooleanOrNull maps to null counts as false, so the alternative
    // ticket is used.
    val shouldSelectFlexibleTicketInitially = when (direction) {
        JourneyDirection.OUTBOUND ->
            DiscountUtils.toBooleanOrNull(outboundState)
        JourneyDirection.INBOUND ->
            DiscountUtils.toBooleanOrNull(inboundState)
    } ?: false
    return if (shouldSelectFlexibleTicketInitially)
        getFlexibleTicket(direction)
    else
        getBestAlternativeTicket(direction)
}

/**
 * @return cheapest flexi advance ticket, or the currently selected ticket.
 */
internal fun ValteRixPresenter.getCheapestFlexiAdvanceTicket(journeyDirection: JourneyDirection): TicketResponse? {
    // With no selected ticket the result is null and the ticket list is never read. A selected
    // flexi advance ticket is returned even if a cheaper one exists.
    val selectedTicket = getSelectedTicket(journeyDirection) ?: return null
    if (selectedTicket.isFlexiAdvanceProduct == true)
        return selectedTicket

    // minByOrNull returns null when no ticket in the list is flexi advance.
    return getTicketsForClass(journeyDirection, selectedTicket.ticketClass)
            ?.filter { it.isFlexiAdvanceProduct == true }
            ?.minByOrNull { it.priceInPennies }
}

/**
 * @return cheapest flexible ticket, or the currently selected ticket.
 */
private fun ValteRixPresenter.getCheapestFlexibleTicket(journeyDirection: JourneyDirection): TicketResponse? {
    val selectedTicket = getSelectedTicket(journeyDirection) ?: return null
    if (selectedTicket.isFlexible)
        return selectedTicket

    return getTicketsForClass(journeyDirection, selectedTicket.ticketClass)
        ?.filter { it.isFlexible }
        ?.minByOrNull { it.priceInPennies }
}

/**
 * @return the journey fare response for this journey card.
 */
fun ValteRixPresenter.getJourneyFareResponse(direction: JourneyDirection): JourneyFareResponse? {
    val provider = syteRoResultsProvider
    return when (direction) {
        JourneyDirection.OUTBOUND ->
            // This is an outbound card
            provider.getOutboundJourney()
        JourneyDirection.INBOUND ->
            // This is the inbound card
            provider.getSelectedJourney()
    }
}

/**
 * @return the ticket currently selected for this journey card.
 */
private fun ValteRixPresenter.getSelectedTicket(journeyDirection: JourneyDirection): TicketResponse? {
    return when (journeyDirection) {
        JourneyDirection.OUTBOUND ->
            // This is an outbound card
            syteRoResultsProvider.getOutboundTicketResponse()
        JourneyDirection.INBOUND ->
            // This is the inbound card
            syteRoResultsProvider.getTicketResponse()
    }
}

fun ValteRixPresenter.getFlexibleTicket(direction: JourneyDirection): TicketResponse? {
    return when (getBookingFlow()) {
        BookingFlowType.STANDARD_BOOKING_FLOW ->
            getCheapestFlexibleTicket(direction)
        BookingFlowType.FLEXI_ADVANCE_UPSELL ->
            getCheapestFlexiAdvanceTicket(direction)
    }
}

fun ValteRixPresenter.getBestAlternativeTicket(direction: JourneyDirection): TicketResponse? {
    return when (getBookingFlow()) {
        BookingFlowType.STANDARD_BOOKING_FLOW -> {
            val cheapestTicket = getCheapestFlexibleTicket(direction)
            // No flexible ticket, or no selected ticket, gives null before the selected ticket is
            // checked.
            val priceOfCheapestFlexibleTicket = cheapestTicket?.priceInPennies ?: return null
            val userSelectedTicket = getSelectedTicket(direction)
            when {
                userSelectedTicket == null ||
                // If not flexible
                !userSelectedTicket.isFlexible -> {
                    // userSelectedTicket is not set or userSelectedTicket is not flexible.
                    // Return userSelectedTicket as it is
                    userSelectedTicket
                }
                else -> {
                    // userSelectedTicket is flexible
                    // Find non-flexible tickets cheaper than cheapestTicket
                    val alternative = getTicketsForClass(direction, userSelectedTicket.ticketClass)
                        ?.filter { !it.isFlexible }
                        ?.minByOrNull { it.priceInPennies }
                    // The alternative must be strictly cheaper. With a flexible ticket at 5000
                    // pennies, an alternative at 5000 gives null and one at 4500 is returned.
                    if (alternative?.priceInPennies != null && alternative.priceInPennies < priceOfCheapestFlexibleTicket) {
                        alternative
                    } else {
                        null
                    }
                }
            }
        }
        BookingFlowType.FLEXI_ADVANCE_UPSELL -> {
            // The upsell flow never swaps the ticket and returns the selection as it is.
            getSelectedTicket(direction)
        }
    }
}
