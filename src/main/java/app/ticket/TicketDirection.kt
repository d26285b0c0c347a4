package app.ticket

/**
 * Which tickets an upgrade changes: 1 the outward ticket, 2 the return ticket, 3 both, 4 a single
 * ticket (no return).
 */
@Retention(AnnotationRetention.SOURCE)
annotation class TicketDirection {
    companion object {
        const val OUTBOUND = 1
        const val INBOUND = 2
        const val BOTH = 3
        const val SINGLE = 4

        fun nameOf(direction: Int): String = when (direction) {
            OUTBOUND -> "OUTBOUND"
            INBOUND -> "INBOUND"
            BOTH -> "BOTH"
            SINGLE -> "SINGLE"
            else -> throw IllegalArgumentException("Unknown ticket direction $direction")
        }

        fun describe(direction: Int): String = if (direction in OUTBOUND..SINGLE) nameOf(direction) else "null"
    }
}
