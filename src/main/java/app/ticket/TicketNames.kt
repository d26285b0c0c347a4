package app.ticket

/**
 * Names of flexi product type codes: 1 upcoming (not yet valid), 2 active.
 */
object TicketNames {
    fun getProductName(productType: Int): String = when (productType) {
        1 -> "UPCOMING"
        2 -> "ACTIVE"
        else -> "null"
    }
}
