/*
 * Ticket categories, serialized through TicketCategorySerializer instead of the default enum
 * serializer.
 */
package core.model.sytero

import kotlinx.serialization.Serializable
import app.sytero.TicketCategorySerializer

@Serializable(with = TicketCategorySerializer::class)
enum class TicketCategory { ADVANCE, ANYTIME, OFFPEAK }
