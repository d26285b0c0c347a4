package app.fulfilment

/**
 * Names of the fulfilment codes the journey models carry: 1 e-ticket, 2 ticket on departure
 * (collect at the station), 0 unknown.
 */
object FulfilmentFormatter {
    fun nameOf(fulfilment: Int): String = when (fulfilment) {
        0 -> "Unknown"
        1 -> "Eticket"
        2 -> "TicketOnDeparture"
        else -> fulfilment.toString()
    }

    fun getFulfilmentName(fulfilment: Int): String = nameOf(fulfilment)

    fun prefixWith(prefix: String, text: String): String = prefix + text
}
