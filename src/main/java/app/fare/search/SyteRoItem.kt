package app.fare.search

import app.search2.TicketType2
import core.model.Station

/**
 * What a search deep link asks for. A link that edits a booked journey sets isEditingJourneyTime
 * and the editingJourney* ids and seats; a shared-journey link sets journeyId (and the inbound id,
 * token and seat codes); a search link sets the stations, times, passengers and railcards. Any
 * value the link leaves out is null.
 */
data class SyteRoItem(
    val isEditingJourneyTime: Boolean = false,
    val editingJourneyOutId: String? = null,
    val editingJourneyOutSeats: String? = null,
    val editingJourneyInId: String? = null,
    val editingJourneyInSeats: String? = null,
    val originStation: Station? = null,
    val destinationStation: Station? = null,
    val viaStation: Station? = null,
    val avoidStation: Station? = null,
    val outJourneyTimeParams: JourneyParameters? = null,
    val retJourneyTimeParams: JourneyParameters? = null,
    val ticketType: TicketType2? = null,
    val numberOfAdults: Int? = null,
    val numberOfChildren: Int? = null,
    val railcards: List<String>? = null,
    val journeyId: String? = null,
    val journeyToken: String? = null,
    val inboundJourneyId: String? = null,
    val outboundSeatCodes: String? = null,
    val inboundSeatCodes: String? = null,
    val skipSearch: Boolean = false
)
