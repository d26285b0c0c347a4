package journeydata

/**
 * How a journey's tickets reach the passenger (Journey.fulfilment): 1 e-ticket, 2 collect at the
 * station, 3 sent by post, 4 e-reservation only, 0 unknown.
 */
object Fulfilment {
    const val UNKNOWN = 0
    const val DELIVERED = 1
    const val COLLECT = 2
    const val POST = 3
    const val E_RESERVATION = 4
}
