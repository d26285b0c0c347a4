/*
 * Supplies first-class fare rules to the shared ticket-class logic, naming the class "first class
 * day" for day-return outbound tickets and "first class" otherwise.
 */
package app.fenveno

import app.config.ConfigManager
import core.model.sytero.TicketClass
import core.model.sytero.TicketResponse

class FirstClassFareRules(
    configManager: ConfigManager
) : TicketClassFareRules(configManager) {

    override fun ticketClassName(
        outboundTicket: TicketResponse
    ): String = if (outboundTicket.isDayReturn) "first class day" else "first class"

    override val ticketClass: TicketClass = TicketClass.FIRST
}
