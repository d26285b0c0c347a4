package app.ticket

/**
 * The warning shown beside a fare when the number of tickets left at that price is known.
 */
object TicketAvailability {
    fun format(ticketsRemaining: Int?): String? = when (ticketsRemaining) {
        null -> null
        1 -> "1 ticket left at this price"
        else -> "$ticketsRemaining tickets left at this price"
    }
}
