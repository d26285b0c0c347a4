package taltenex

/**
 * How a booking's tickets reach the traveller, by the fulfilment codes of the journey models
 * (see app.fulfilment.FulfilmentFormatter): 1 e-ticket, 2 collect at the station, 3 by post,
 * 4 reserved seats only.
 */
object TicketFulfilment {
    const val DIGITAL_DELIVERY = 4
    const val COLLECT_AT_STATION = 2
    const val POST = 3
}
