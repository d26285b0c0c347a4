package core.model.silverSeek

import core.model.Station
import core.screen.deals.ExploreDealsFilterItem

/**
 * The trains of one deal day from [origin] to [destination] at no more than [days] pennies (the
 * deal's fare), in the chosen time slots.
 */
data class FaresRequest(
    val origin: Station,
    val destination: Station,
    val date: String,
    val days: Int,
    val outboundTimeslots: List<ExploreDealsFilterItem<*>>,
    val firstClassOnly: Boolean,
) {
    val journeyDate get() = date
    val fare get() = days
    val dayPortionIds get() = outboundTimeslots.map { slotId(it) }
    val searchFirstClassOnly get() = firstClassOnly
}
