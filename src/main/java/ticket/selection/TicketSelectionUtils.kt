/*
 * Extension helpers for choosing a ticket class. One tests whether a fare response holds any
 * ticket of a given class. The other updates the view when a class is selected.
 */
package ticket.selection

import core.model.sytero.JourneyFareResponse
import core.model.sytero.TicketClass

internal fun JourneyFareResponse.hasTicketOfClass(classToFind: TicketClass) =
    tickets.any { ticket ->
        when (classToFind) {
            TicketClass.STANDARD -> ticket.isStandardClass
            TicketClass.FIRST -> ticket.isFirstClass
        }
    }

internal fun TicketTypeSelectionPresenter.selectTicketClass(ticketClass: TicketClass) {
    // True only when the outbound fare has a ticket of this class that isTicketUnavailable does
    // not reject for the current options; the inbound fare is not checked here.
    val haveTicketsInSelectedClass =
        getOutboundFareResponse().tickets.filter {
            when (ticketClass) {
                TicketClass.STANDARD -> it.isStandardClass
                TicketClass.FIRST -> it.isFirstClass
            }
        }.let { ticketsInSelectedClass ->
            ticketsInSelectedClass.isNotEmpty() &&
                    ticketsInSelectedClass.any {
                        !TicketTypeSelectionPresenter.isTicketUnavailable(it, currentTicketOptions)
                    }
        }
    if (haveTicketsInSelectedClass) {
        view.showTicketsAvailable()
    } else {
        view.showNoTickets()
    }
    // A ticket of the class on either leg is enough to show loading and try mix-and-match.
    // Otherwise the static-data message for that class is shown, e.g. FIRST missing on both legs
    // shows firstClassUnavailableMessage.
    if (getOutboundFareResponse().hasTicketOfClass(ticketClass) || getInboundFareResponse()?.hasTicketOfClass(
            ticketClass
        ) == true
    ) {
        view.showLoading()
        showMixAndMatchIfAvailable()
    } else {
        val unavailableMessages =
            cmsStaticData.getStaticData().ticketSelectionUnavailableMessages
        view.showUnavailableMessage(
            when (ticketClass) {
                TicketClass.FIRST -> unavailableMessages.firstClassUnavailableMessage
                TicketClass.STANDARD -> unavailableMessages.standardClassUnavailableMessage
            }
        )
    }
}
