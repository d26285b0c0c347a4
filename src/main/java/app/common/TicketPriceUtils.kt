package app.common

import app.util.AnalyticsUtils
import core.model.sytero.TicketClass
import ticket.selection.TicketResponsePair
import ticket.selection.TicketTypeSelectionPresenter

object TicketPriceUtils {
    /** Cheapest total of the ticket pairs of [ticketClass] (any class when null), or null. */
    fun findCheapestTicketPrice(
        presenter: TicketTypeSelectionPresenter,
        tickets: List<TicketResponsePair>,
        ticketClass: TicketClass?
    ): Int? = AnalyticsUtils.findCheapestFare(presenter, ArrayList(tickets), ticketClass)
}
