/*
 * Ticket class enum serialized by TicketClassSerializer.
 */
package core.model.sytero

import kotlinx.serialization.Serializable
import app.sytero.TicketClassSerializer

@Serializable(with = TicketClassSerializer::class)
enum class TicketClass {
    STANDARD,
    FIRST;

    /**
     * STANDARD maps to FIRST, and any other constant (currently only FIRST) maps to STANDARD.
     */
    fun opposite(): TicketClass = if (this == STANDARD) FIRST else STANDARD
}
