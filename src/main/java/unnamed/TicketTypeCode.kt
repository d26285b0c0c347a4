/*
 * Maps a ticket's type to an integer code: 4 whenever configRepository.isEnabled is false,
 * otherwise 1 for SINGLE and 3 for RETURN.
 */
package unnamed

import core.model.sytero.TicketResponse
import core.model.sytero.TicketType
import ticket.selection.TicketTypeSelectionPresenter

fun TicketTypeSelectionPresenter.ticketTypeCode(outboundTicket: TicketResponse): Int =
    if (!configRepository.isEnabled) 4 else {
        when (outboundTicket.ticketType) {
            TicketType.SINGLE -> 1
            TicketType.RETURN -> 3
        }
    }
