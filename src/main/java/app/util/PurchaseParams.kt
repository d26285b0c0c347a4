package app.util

import app.booking.JourneyNames
import app.sytero.alternatetrains.FareSelectionState
import core.model.shared.Journey

/** Reserved places of the journey that are counted places. */
fun countedPlacesOf(journey: Journey): Int =
    journey.journeyLegs.orEmpty().sumOf { leg -> leg.reservedSeats.orEmpty().count { it.isCountedPlace == true } }

/** Purchase item for the chosen outbound journey. */
fun fareParams(state: FareSelectionState): Map<String, String?> {
    val journey = state.getOutboundJourney()
    val name = journey?.let { JourneyNames.itemName(it.id, it.legs) } ?: "Unknown journey"
    return mapOf("item_name" to name, "item_category" to "outbound_journey")
}

/** Purchase item for the chosen outbound ticket. */
fun ticketParams(state: FareSelectionState): Map<String, String?> =
    mapOf("item_name" to (state.getOutboundTicketResponse()?.name ?: "Unknown ticket"), "item_category" to "outbound_ticket")

/** Purchase item for the chosen return journey, or null for a single journey. */
fun routeParams(state: FareSelectionState): Map<String, String?>? =
    state.getSelectedJourney()?.let {
        mapOf("item_name" to JourneyNames.itemName(it.id, it.legs), "item_category" to "inbound_journey")
    }

/** Purchase item for the chosen return ticket, or null for a single journey. */
fun legParams(state: FareSelectionState): Map<String, String?>? =
    state.getTicketResponse()?.let { mapOf("item_name" to it.name, "item_category" to "inbound_ticket") }
