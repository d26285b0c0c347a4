/*
 * Serializable ticket response with a required train e-ticket list and optional PlusBus and
 * supplement lists, which are null when omitted.
 */
package core.model

import kotlinx.serialization.Serializable

@Serializable
data class ETicketDetailsResponse(
    val eTicketDetails: List<TrainETicketDetails>,
    val plusBusETicketDetails: List<PlusBusETicketDetails>? = null,
    val supplementETicketDetails: List<SupplementETicketDetails>? = null
)
