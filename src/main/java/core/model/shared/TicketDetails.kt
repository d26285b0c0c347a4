/*
 * Pairs a required outbound ticket with an optional inbound ticket, which defaults to null.
 */
package core.model.shared

import kotlinx.serialization.Serializable

@Serializable
data class TicketDetails(
    val inbound:TicketDetail? = null,
    val outbound: TicketDetail
)
