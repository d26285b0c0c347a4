package app.util

import app.time.DateFormatter
import app.time.TimeUtils
import core.model.shared.Discount
import core.model.sytero.JourneyFareResponse

/** Kind and names of the discounts on a ticket option; both null without discounts. */
data class DiscountSummary(val discountType: String?, val discountName: String?)

/** One kind gives its name in lower case, several kinds give "mixed"; names are joined. */
fun List<Discount>.toDiscountSummary(): DiscountSummary {
    if (isEmpty()) return DiscountSummary(null, null)
    val types = map { it.discountType }.distinct()
    val type = if (types.size == 1) types[0].name.lowercase() else "mixed"
    return DiscountSummary(type, joinToString(", ") { it.name })
}

/** Live departure when known, else the timetabled one. */
fun JourneyFareResponse.departureTimeOf(): TimeUtils = DateFormatter.ISO.parse(departureRealTime ?: departureTime)

/** The cheapest ticket of all these journeys, priced with the given total-to-pay option. */
fun List<JourneyFareResponse>.cheapestTicketFor(pricingOption: Boolean): core.model.sytero.TicketResponse? =
    flatMap { it.tickets }.minByOrNull { it.getTotalToPayInPennies(pricingOption) }

/** Orders two list positions, where -1 means "not in the list": listed items come first, in list order. */
fun compareIndices(indexA: Int, indexB: Int): Int = when {
    indexA == indexB -> 0
    indexA == -1 -> 1
    indexB == -1 -> -1
    else -> indexA.compareTo(indexB)
}
