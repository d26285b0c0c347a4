// Replacement of the app's HTTP backend for running and testing here: fares priced from the fare
// table (distance between stations), passengers, railcards and promotions.
package backend

import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalTime
import kotlinx.serialization.json.JsonObject

internal class Passengers(val adults: Int, val children: Int, val railcards: List<String>) {
    val count get() = adults + children
    fun encode() = "a${adults}c$children" + if (railcards.isEmpty()) "" else "r" + railcards.joinToString(".")

    companion object {
        /** Railcards come as "YNG,FAM" or with counts, "YNG:2". */
        fun parseRailcards(value: String?): List<String> = value.orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }.flatMap { item ->
            val code = item.substringBefore(':').uppercase()
            val count = item.substringAfter(':', "1").toIntOrNull() ?: 1
            List(count.coerceIn(1, 9)) { code }
        }

        fun decode(value: String): Passengers? {
            val m = Regex("a(\\d+)c(\\d+)(?:r([A-Z.]+))?").matchEntire(value) ?: return null
            return Passengers(m.groupValues[1].toInt(), m.groupValues[2].toInt(), m.groupValues[3].split('.').filter { it.isNotEmpty() })
        }
    }
}

internal class PricedFare(
    val product: ProductData,
    val totalPence: Int,
    val subTotalPence: Int,
    val breakdown: List<JsonObject>,
    val discount: JsonObject?,
    val ticketsRemaining: Int?,
) {
    fun pricingItemJson() = obj(
        "breakdown" to breakdown,
        "addOns" to emptyList<Any>(),
        "discounts" to discount,
        "subTotalInPennies" to totalPence,
        "includedAdminFeeInPennies" to 0,
        "deltaFareInPennies" to null,
    )
}

internal fun roundTo5(pence: Int) = ((pence + 2) / 5) * 5
internal fun percentOff(pence: Int, percent: Int) = roundTo5(pence * (100 - percent) / 100)

internal class FareTable(private val network: Network, val table: FaresFile) {
    private val products = table.products.associateBy { it.code }
    private val railcards = table.railcards.associateBy { it.garvoriaCode }
    private val offPeakStart = LocalTime.parse(table.offPeakNotBefore)

    fun product(code: String?) = code?.let { products[it] }
    fun railcard(code: String) = railcards[code]
    val allProducts get() = table.products

    fun adultFare(p: ProductData, origin: String, destination: String): Int {
        val miles = network.miles(origin, destination)
        return ((p.basePence + p.pencePerMile * miles + 5) / 10).toInt() * 10
    }

    private fun hash(trip: Trip) = Math.floorMod((trip.rsid + trip.date).hashCode(), 1000)

    /** Advance fares are sold until the day before travel, in price tiers that fill up nearer the day. */
    fun advanceTier(trip: Trip, today: LocalDate): Int? {
        val daysAhead = java.time.temporal.ChronoUnit.DAYS.between(today, trip.date)
        if (daysAhead < 1) return null
        val tier = if (daysAhead < 3) table.advanceTiers.lastIndex else hash(trip) % table.advanceTiers.size
        return tier
    }

    fun advanceRemaining(trip: Trip) = 2 + hash(trip) % 9

    /** Whether [p] is sold between two stations (a fare with routes only on those, either way). */
    fun soldOn(p: ProductData, origin: String, destination: String) =
        p.routes.isEmpty() || "$origin-$destination" in p.routes || "$destination-$origin" in p.routes

    /** A route is semi-flexible when a semi-flexible (flexi advance) fare is sold between any of its stations. */
    fun isSemiFlexibleRoute(origins: List<String>, destinations: List<String>) =
        table.products.any { p -> p.isFlexiAdvanceProduct && origins.any { o -> destinations.any { d -> soldOn(p, o, d) } } }

    /** Off-peak fares are not valid on trains leaving before the off-peak start on weekdays; no fare off its routes. */
    fun validOn(p: ProductData, trip: Trip?): Boolean {
        if (trip != null && !soldOn(p, trip.origin.crs, trip.destination.crs)) return false
        if (trip == null || p.category != "offpeak") return true
        val weekday = trip.date.dayOfWeek != DayOfWeek.SATURDAY && trip.date.dayOfWeek != DayOfWeek.SUNDAY
        return !(weekday && trip.origin.dep!!.isBefore(offPeakStart))
    }

    /** Prices [p] for [pax] between two stations; the advance tier of [trip] applies to advance fares. */
    fun price(p: ProductData, origin: String, destination: String, pax: Passengers, trip: Trip?, today: LocalDate, promotion: PromotionData?): PricedFare? {
        var adult = adultFare(p, origin, destination)
        var remaining: Int? = null
        if (p.category == "advance") {
            val tier = trip?.let { advanceTier(it, today) } ?: return null
            adult = roundTo5(adult * table.advanceTiers[tier] / 100)
            remaining = advanceRemaining(trip)
            if (remaining < pax.count) return null
        }
        val child = percentOff(adult, table.childDiscountPercent)
        // Each railcard covers up to its maximum adults and children.
        var adultsLeft = pax.adults
        var childrenLeft = pax.children
        val lines = mutableListOf<JsonObject>()
        var subTotal = 0
        pax.railcards.groupingBy { it }.eachCount().forEach { (code, cards) ->
            val rc = railcard(code) ?: return@forEach
            val a = minOf(adultsLeft, rc.maxAdults * cards)
            val c = if (rc.childDiscountPercent > 0) minOf(childrenLeft, rc.maxChildren * cards) else 0
            if (a > 0) {
                val unit = percentOff(adult, rc.adultDiscountPercent)
                lines += line("adult", a, unit, rc.name); subTotal += unit * a; adultsLeft -= a
            }
            if (c > 0) {
                val unit = percentOff(child, rc.childDiscountPercent)
                lines += line("child", c, unit, rc.name); subTotal += unit * c; childrenLeft -= c
            }
        }
        if (adultsLeft > 0) { lines += line("adult", adultsLeft, adult, null); subTotal += adult * adultsLeft }
        if (childrenLeft > 0) { lines += line("child", childrenLeft, child, null); subTotal += child * childrenLeft }
        var total = subTotal
        val discount = promotion?.let { promo ->
            val off = subTotal - percentOff(subTotal, promo.discountPercent)
            total = subTotal - off
            obj(
                "totalValueInPennies" to off,
                "preDiscountSubTotalInPennies" to subTotal,
                "breakdown" to listOf(obj("name" to promo.name, "valueInPennies" to off, "discountType" to "promotion")),
            )
        }
        return PricedFare(p, total, subTotal, lines, discount, remaining)
    }

    private fun line(passenger: String, count: Int, unit: Int, railcard: String?) = obj(
        "passenger" to passenger,
        "ticketCount" to count,
        "discountDescription" to railcard,
        "costInPennies" to unit,
        "adminFeeInPennies" to table.adminFeePence,
    )
}
