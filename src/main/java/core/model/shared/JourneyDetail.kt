/*
 * Serializable record of one booked journey: outbound, passengers, ticket count and ticket details
 * are required, while inbound, type and direction may be omitted.
 */
package core.model.shared

import kotlinx.serialization.Serializable

@Serializable
data class JourneyDetail(
    val inbound: Journey? = null,
    val journeyNumber: String,
    val outbound: Journey,
    val passengers: Passengers,
    val numberOfTickets: Int,
    val ticketDetails: TicketDetails,
    val journeyType: JourneyType? = null,
    val journeyDirection: String? = null
)
