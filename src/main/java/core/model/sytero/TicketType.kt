/*
 * Ticket type enum whose wire form comes from TicketTypeSerializer, not enum names.
 */
package core.model.sytero

import app.sytero.TicketTypeSerializer
import kotlinx.serialization.Serializable

@Serializable(with = TicketTypeSerializer::class)
enum class TicketType {
    SINGLE,
    RETURN
}
