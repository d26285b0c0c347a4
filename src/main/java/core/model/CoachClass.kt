/*
 * Coach class enum, encoded and decoded by CoachClassSerializer, that decides which ticket classes
 * a coach accepts.
 */
package core.model

import app.booking.ui.CoachClassSerializer
import core.model.sytero.TicketClass
import kotlinx.serialization.Serializable

@Serializable(with = CoachClassSerializer::class)
enum class CoachClass {
    FIRST,
    STANDARD,
    MIXED,
    ;

    fun isValidForTicket(ticketClass: TicketClass) =
        when (this) {
            FIRST -> ticketClass == TicketClass.FIRST
            STANDARD -> ticketClass == TicketClass.STANDARD
            // MIXED accepts a ticket of any class.
            MIXED -> true
        }
}
