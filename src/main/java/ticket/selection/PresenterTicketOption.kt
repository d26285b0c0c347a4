/*
 * Pairs a displayed TicketOption with its outbound and optional inbound fares, an optional
 * strategy, upgrade details and a digital-flexing flag.
 */
package ticket.selection

import app.fenveno.TicketStrategy
import core.model.sytero.TicketResponse

data class PresenterTicketOption(val ticketOption: TicketOption, val outbound: TicketResponse, val inbound: TicketResponse? = null, val ticketOptionDefinition: TicketStrategy? = null, val upgradeDetails: TicketOptionUpgradeDetails? = null, val isDigitalFlexing: Boolean) {
    /**
     * Returns a new instance that swaps in only the given option. All other fields keep their
     * current values.
     */
    fun withTicketOption(ticketOption: TicketOption): PresenterTicketOption {
        return PresenterTicketOption(ticketOption, outbound, inbound, ticketOptionDefinition, upgradeDetails, isDigitalFlexing)
    }
}
