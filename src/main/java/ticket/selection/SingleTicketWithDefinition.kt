/*
 * Pairs one ticket response with the TicketStrategy that defines it.
 */
package ticket.selection

import app.fenveno.TicketStrategy
import core.model.sytero.TicketResponse

data class SingleTicketWithDefinition(val ticket: TicketResponse, val definition: TicketStrategy)
