package requests

import app.search2.TicketType2
import core.model.Station
import core.screen.deals.PriceCap

/** One page of [pageSize] deal destinations from [origin]. */
data class SilverSeekDestinationsRequest(
    val origin: Station,
    val ticketType: TicketType2,
    val priceCap: PriceCap,
    val pageSize: Int,
    val pageIndex: Int,
)
