package app.fare.search

import app.journey3.StationRole
import app.search2.TicketType2
import core.model.Station
import core.screen.deals.PriceCap

/**
 * The search form's current values, changed in place as the user edits the form. isOutbound tells
 * which leg the date-time picker is editing: it is routeActive (and favoriteVisible), which the
 * search form and the change-date screen set before they open the picker. outboundParams,
 * inboundParams, adultCount, childCount and journeyType are the names some screens use for the
 * times, the passenger counts and the ticket type.
 */
data class SyteRoQuery(
    var origin: Station?,
    var destination: Station?,
    var via: Station?,
    var avoid: Station?,
    var numberOfAdults: Int,
    var numberOfChildren: Int,
    var railcards: MutableList<String>,
    var outboundTime: JourneyParameters,
    var inboundTime: JourneyParameters,
    var ticketType: TicketType2,
    var budgetType: PriceCap,
    var stationSelectionType: StationRole,
    var stationExplorerStation: Station?,
    var noChanges: Boolean = false,
    var routeActive: Boolean = false
) {
    var favoriteVisible: Boolean by this::routeActive
    var isOutbound: Boolean by this::routeActive
    val outboundParams: JourneyParameters get() = outboundTime
    val inboundParams: JourneyParameters get() = inboundTime
    val adultCount: Int get() = numberOfAdults
    val childCount: Int get() = numberOfChildren
    val journeyType: TicketType2 get() = ticketType
    val originStation: Station? get() = origin
    val destinationStation: Station? get() = destination
    val viaStation: Station? get() = via
    val avoidStation: Station? get() = avoid
    val role: StationRole get() = stationSelectionType
}
