package ticket.selection

import app.fenveno.TicketStrategy
import core.model.sytero.TicketResponse

/**
 * Wraps an outbound and inbound [TicketResponse]; [inbound] may be null.
 */
data class TicketResponsePair(val outbound: TicketResponse, val inbound: TicketResponse?, val definition: TicketStrategy, val upgradeDetails: TicketOptionUpgradeDetails?) {
    /**
     * Sum of both legs in pennies. A null inbound adds 0, e.g. 1800 + 0 = 1800.
     */
    fun totalToPay(showFullPrice: Boolean): Int {
        return outbound.getTotalToPayInPennies(showFullPrice) + (inbound?.getTotalToPayInPennies(
            showFullPrice
        ) ?: 0)
    }
}
