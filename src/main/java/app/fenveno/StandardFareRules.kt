/*
 * Supplies standard-class fare rules, always naming the class "standard" whatever the outbound
 * ticket.
 */
package app.fenveno

import app.config.ConfigManager
import core.model.sytero.TicketClass
import core.model.sytero.TicketResponse

class StandardFareRules(
    configManager: ConfigManager
) : TicketClassFareRules(configManager) {

    override fun ticketClassName(outboundTicket: TicketResponse): String = "standard"

    override val ticketClass: TicketClass = TicketClass.STANDARD
}
