package core.model.silverSeek

import app.search2.TicketType2
import core.screen.deals.ExploreDealsFilterItem
import core.screen.deals.PriceCap
import core.screen.deals.Weekday
import java.time.DayOfWeek

/**
 * The cheapest deals between two stations over the next [month] months (30 days each). Days are sent by their
 * ISO number (Monday 1 to Sunday 7) and time slots by their position plus one.
 */
data class JourneysRequest(
    val origin: String,
    val destination: String,
    val ticketType: TicketType2,
    val priceCap: PriceCap,
    val month: Int,
    val outboundDaysOfWeek: List<ExploreDealsFilterItem<*>>?,
    val inboundDaysOfWeek: List<ExploreDealsFilterItem<*>>?,
    val outboundTimeslots: List<ExploreDealsFilterItem<*>>?,
    val inboundTimeslots: List<ExploreDealsFilterItem<*>>?,
    val firstClassOnly: Boolean,
) {
    val originCrs get() = origin
    val destinationCrs get() = destination
    val totalDays get() = month * 30
    val searchFirstClassOnly get() = firstClassOnly
    val outboundDayIds get() = outboundDaysOfWeek?.map { dayId(it) }
    val inboundDayIds get() = inboundDaysOfWeek?.map { dayId(it) }
    val outboundDayPortionIds get() = outboundTimeslots?.map { slotId(it) }
    val inboundDayPortionIds get() = inboundTimeslots?.map { slotId(it) }
}

internal fun dayId(item: ExploreDealsFilterItem<*>): Int = DayOfWeek.valueOf((item.item as Weekday).name).value

internal fun slotId(item: ExploreDealsFilterItem<*>): Int = (item.item as Enum<*>).ordinal + 1
