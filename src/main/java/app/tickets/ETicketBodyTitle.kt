/*
 * Title parts of an eTicket body; each mapping sets only the parts its ticket kind uses.
 */
package app.tickets

data class ETicketBodyTitle(
    val originStation: String? = null,
    val destinationStation: String? = null,
    val connector: String? = null,
    val fareDestinationLocation: String? = null,
    val travelReference: String? = null,
)
