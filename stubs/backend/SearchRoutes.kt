// Replacement of the app's HTTP backend for running and testing here: journey and fare search
// (SyteRo) over the timetable, priced from the fare table, ticket restrictions, promotions and
// explore-deals (SilverSeek) searches.
package backend

import io.ktor.http.HttpStatusCode
import io.ktor.http.Parameters
import io.ktor.http.ParametersBuilder
import io.ktor.http.formUrlEncode
import io.ktor.server.routing.Route
import io.ktor.server.routing.RoutingContext
import io.ktor.server.routing.get
import io.ktor.server.routing.post
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.util.Locale
import kotlinx.serialization.json.JsonObject

private const val PAGE_SIZE = 4
private val QUERY_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")

/** Reads the date-time forms the app sends: ISO with or without an offset, seconds or millis. */
internal fun parseDateTime(value: String?): ZonedDateTime? {
    if (value.isNullOrBlank()) return null
    val v = value.trim()
    runCatching { return OffsetDateTime.parse(v).atZoneSameInstant(LONDON) }
    runCatching { return ZonedDateTime.parse(v).withZoneSameInstant(LONDON) }
    runCatching { return LocalDateTime.parse(v).atZone(LONDON) }
    runCatching { return LocalDateTime.parse(v, DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS")).atZone(LONDON) }
    runCatching { return LocalDateTime.parse(v, DateTimeFormatter.ofPattern("yyyyMMdd HHmm")).atZone(LONDON) }
    runCatching { return LocalDate.parse(v).atStartOfDay(LONDON) }
    return null
}

/** A promotion usable today: known, within its dates, and authorised when it needs a PIN. */
internal fun usablePromotion(code: String?, authorisationToken: String?): PromotionData? {
    val promo = st.data.extras.promotions.firstOrNull { it.code.equals(code, ignoreCase = true) } ?: return null
    if (promotionValidity(promo) != "valid") return null
    if (promo.pin != null && st.promotionTokens[authorisationToken] != promo.code) return null
    return promo
}

internal fun promotionValidity(p: PromotionData): String {
    val from = st.startDate.plusDays(p.validFromDay.toLong())
    val to = st.startDate.plusDays(p.validToDay.toLong())
    val today = st.today()
    return when {
        today.isBefore(from) -> "not_yet_available"
        today.isAfter(to) -> "expired"
        else -> "valid"
    }
}

/** Tokens name what was chosen, so review and payment can rebuild it from the token alone. */
internal fun journeyOptionToken(trip: Trip, pax: Passengers, promo: PromotionData?, direction: String) =
    "JOT~${trip.journeySignature}~${pax.encode()}~${promo?.code.orEmpty()}~$direction"

internal class JourneyOption(val trip: Trip, val pax: Passengers, val promotion: PromotionData?, val direction: String)

internal fun parseJourneyOptionToken(token: String?): JourneyOption? {
    val parts = token?.split('~') ?: return null
    if (parts.size < 5 || parts[0] != "JOT") return null
    val trip = st.network.resolveTrip(parts[1]) ?: return null
    val pax = Passengers.decode(parts[2]) ?: return null
    val promo = st.data.extras.promotions.firstOrNull { it.code == parts[3] }
    return JourneyOption(trip, pax, promo, parts[4])
}

/** The product a ticket token, fare id, fare signature or product code names. */
internal fun productOf(token: String?): ProductData? {
    if (token.isNullOrBlank()) return null
    Regex("^TOT~([A-Z]{3})~").find(token)?.let { return st.fares.product(it.groupValues[1]) }
    Regex("^F1\\|([A-Z]{3})\\|").find(token)?.let { return st.fares.product(it.groupValues[1]) }
    Regex("^([A-Z]{3})-J-").find(token)?.let { return st.fares.product(it.groupValues[1]) }
    return st.fares.product(token.trim().uppercase())
}

private fun validityText(p: ProductData, trip: Trip, inbound: Boolean): String = when {
    inbound && p.type == "return" -> "Return any day within one month"
    p.category == "advance" -> "Only valid on the ${trip.origin.dep} service"
    p.category == "offpeak" -> "Valid on off-peak trains on ${trip.date}"
    else -> "Valid on any train on ${trip.date}"
}

/**
 * The tickets offered on [trip]: singles, and for a return trip the return fares too (one ticket option
 * for both legs). [paid] is the product a change of journey's original booking has
 * already paid for on this leg.
 */
internal fun ticketsFor(trip: Trip, option: String, journeyType: String, direction: String, pax: Passengers, promo: PromotionData?, only: ProductData? = null, paid: ProductData? = null): List<JsonObject> {
    val today = st.today()
    val products = st.fares.allProducts.filter { p ->
        (only == null || p.code == only.code) &&
            (journeyType != "single" || only != null || p.type == "single") &&
            st.fares.validOn(p, trip)
    }
    return products.mapNotNull { p ->
        val priced = st.fares.price(p, trip.origin.crs, trip.destination.crs, pax, trip, today, promo) ?: return@mapNotNull null
        // Only a flexible ticket of the original booking is valid on another train.
        val included = p.code == paid?.code && p.category != "advance"
        val jid = trip.journeyId
        val upgrade = if (p.ticketClass == "standard") st.fares.allProducts.firstOrNull { it.ticketClass == "first" && it.category == p.category && it.type == p.type } else null
        obj(
            "fareId" to "${p.code}-$jid",
            "ticketOptionToken" to "TOT~${p.code}~" + if (p.type == "return" && only == null) "return~${pax.encode()}~${promo?.code.orEmpty()}" else option,
            "name" to p.name,
            "description" to (st.data.fares.restrictions[p.restriction]?.terms ?: p.name),
            "priceInPennies" to if (included) 0 else priced.totalPence,
            "pricingItem" to priced.pricingItemJson(),
            "ticketType" to p.type,
            "ticketClass" to p.ticketClass,
            "ticketCategory" to p.category,
            "ticketsRemaining" to priced.ticketsRemaining,
            "numberOfTickets" to pax.count,
            "upgradeDetails" to upgrade?.let { obj("upgradeFareId" to "${it.code}-$jid", "type" to "first_class") },
            "ftot" to p.code,
            "isValidForLoyaltyCredit" to p.loyalty,
            "isValidForAdr" to true,
            "fareSignature" to fareSignature(p, trip, pax),
            "isCojOriginalJourney" to false,
            "isIncludedInOriginalTicket" to included,
            "isFullyReserved" to false,
            "outboundValidity" to validityText(p, trip, false),
            "inboundValidity" to if (p.type == "return") validityText(p, trip, true) else "",
            "isFlexiAdvanceProduct" to p.isFlexiAdvanceProduct,
            "originFlexWindowSize" to p.originFlexWindowSize,
        )
    }
}

/** core.model.sytero.JourneyFareResponse */
internal fun journeyFareJson(trip: Trip, tickets: (String) -> List<JsonObject>, token: String, fastest: Boolean): JsonObject {
    val now = st.now()
    val live = LiveRunning(trip, now)
    return obj(
        // "journey|origin|destination"; a return train's has its last two parts swapped, the order
        // in which the app reads a deal's return key (first, third, second).
        "journeyId" to if (token.endsWith("~inbound")) "${trip.journeyId}|${trip.destination.crs}|${trip.origin.crs}"
            else "${trip.journeyId}|${trip.origin.crs}|${trip.destination.crs}",
        "journeyOptionToken" to token,
        "originStation" to st.network.stationJson(trip.origin.crs),
        "destinationStation" to st.network.stationJson(trip.destination.crs),
        "departureTime" to iso(trip.departure),
        "arrivalTime" to iso(trip.arrival),
        "primaryTrainOperator" to obj("code" to st.network.operator.code, "name" to st.network.operator.name),
        "legs" to listOf(st.network.legJson(trip, now, true)),
        "tickets" to tickets(token),
        "journeyDurationInMinutes" to trip.minutes,
        "isFastestJourney" to fastest,
        "isOvertaken" to false,
        "bulletins" to emptyList<Any>(),
        "status" to live.status,
        "departureRealTime" to if (live.available) live.estimatedDeparture(trip.from)?.let(::iso) else null,
        "arrivalRealTime" to if (live.available) live.estimatedArrival(trip.to)?.let(::iso) else null,
        "stationMessages" to if (live.delayMinutes > 0 && live.available) listOf(obj("severity" to "minor", "category" to "train", "message" to live.delayReason)) else emptyList<Any>(),
        "isEligibleForLoyalty" to true,
    )
}

/** The booking messages for a search; the extended-horizon one only beyond the usual horizon. */
private fun bookingMessagesFor(time: ZonedDateTime): JsonObject {
    val all = st.data.extras.bookingMessages
    val beyond = time.toLocalDate().isAfter(st.today().plusDays(st.data.timetable.bookingHorizonDays.toLong()))
    return JsonObject(all + ("messages" to el(all.list("messages").filter { beyond || it.asObject().bool("isExtendedHorizonMessage") != true })))
}

internal class Page(val trips: List<Trip>, val earlier: Trip?, val later: Trip?)

/** A page of trains around [time]: leaving from it, arriving by it, or the ones before it. */
internal fun page(origins: List<String>, destinations: List<String>, time: ZonedDateTime, arriveBy: Boolean, before: Boolean): Page {
    val all = st.network.trips(origins, destinations, time.toLocalDate()).filter { it.departure.isAfter(st.now()) }
    val shown = when {
        before -> all.filter { it.departure.isBefore(time) }.takeLast(PAGE_SIZE)
        arriveBy -> all.filter { !it.arrival.isAfter(time) }.takeLast(PAGE_SIZE)
        else -> all.filter { !it.departure.isBefore(time) }.take(PAGE_SIZE)
    }
    if (shown.isEmpty()) return Page(shown, null, null)
    return Page(shown, all.lastOrNull { it.departure.isBefore(shown.first().departure) }, all.firstOrNull { it.departure.isAfter(shown.last().departure) })
}

private fun Parameters.withChanges(vararg changes: Pair<String, String?>): String {
    val b = ParametersBuilder()
    b.appendAll(this)
    changes.forEach { (k, v) -> b.remove(k); if (v != null) b.append(k, v) }
    return "?" + b.build().formUrlEncode()
}

internal fun journeyTypeOf(value: String?): String {
    val v = value.orEmpty().uppercase()
    return when {
        "OPEN" in v -> "openreturn"
        "RETURN" in v -> "return"
        else -> "single"
    }
}

internal fun paxOf(q: Parameters) = Passengers(
    q["numberOfAdults"]?.toIntOrNull() ?: 1,
    q["numberOfChildren"]?.toIntOrNull() ?: 0,
    Passengers.parseRailcards(q["railcards"]),
)

/** The product the booking a change of journey names (cojOriginalOutbound… or cojOriginalInbound…) paid for on that journey. */
private fun paidProduct(q: Parameters, direction: String): ProductData? {
    val number = q["cojOriginal${direction}JourneyNumber"]?.toIntOrNull() ?: return null
    return st.bookings.firstOrNull { it.transactionNumber == q["cojOriginal${direction}TransactionNumber"] }?.journey(number)?.product
}

/** The search for given trains (journey signatures), e.g. to change or upgrade a booked journey. */
private suspend fun RoutingContext.exactSearch() {
    val q = call.request.queryParameters
    val out = st.network.resolveTrip(q["outwardJourneySignature"]) ?: return call.respondError(HttpStatusCode.NotFound, "journey_not_found")
    val inb = q["returnJourneySignature"]?.let { st.network.resolveTrip(it) }
    val journeyType = if (inb != null) "return" else journeyTypeOf(q["journeyType"])
    val pax = paxOf(q)
    val promo = usablePromotion(q["promotionCode"], q["promotionAuthorisationToken"])
    call.respondJson(obj(
        "numberOfAdults" to pax.adults,
        "numberOfChildren" to pax.children,
        "outboundJourneys" to listOf(journeyFareJson(out, { tok -> ticketsFor(out, tok, journeyType, "outbound", pax, promo, paid = paidProduct(q, "Outbound")) }, journeyOptionToken(out, pax, promo, "outbound"), true)),
        "inboundJourneys" to inb?.let { t -> listOf(journeyFareJson(t, { tok -> ticketsFor(t, tok, journeyType, "inbound", pax, promo, paid = paidProduct(q, "Inbound")) }, journeyOptionToken(t, pax, promo, "inbound"), true)) },
        "isSemiFlexibleRoute" to st.fares.isSemiFlexibleRoute(listOf(out.origin.crs), listOf(out.destination.crs)),
        "bookingMessages" to bookingMessagesFor(out.departure),
    ))
}

internal fun Route.searchRoutes() {
    get(BackendPaths.SYTE_RO) {
        val q = call.request.queryParameters
        if (q["outwardJourneySignature"] != null) return@get exactSearch()
        val origins = st.network.members(q["originStation"])
        val destinations = st.network.members(q["destinationStation"])
        if (origins.isEmpty() || destinations.isEmpty()) return@get call.respondError(HttpStatusCode.BadRequest, "invalid_station", "Choose stations on the line")
        if (origins.intersect(destinations.toSet()).isNotEmpty()) return@get call.respondError(HttpStatusCode.BadRequest, "same_origin_and_destination")
        val outTime = parseDateTime(q["outboundDateTime"]) ?: return@get call.respondError(HttpStatusCode.BadRequest, "invalid_date_time")
        val journeyType = journeyTypeOf(q["journeyType"])
        val inTime = parseDateTime(q["inboundDateTime"])
        val now = st.now()
        if (outTime.toLocalDate().isBefore(now.toLocalDate()) || (inTime != null && inTime.isBefore(outTime))) {
            return@get call.respondError(HttpStatusCode.BadRequest, "invalid_date_time_past", "Choose a time in the future")
        }
        if (outTime.toLocalDate().isAfter(now.toLocalDate().plusDays(st.data.timetable.extendedHorizonDays.toLong()))) {
            return@get call.respondError(HttpStatusCode.BadRequest, "invalid_date_time_future", "Tickets are not on sale yet")
        }
        val pax = paxOf(q)
        if (pax.count == 0) return@get call.respondError(HttpStatusCode.BadRequest, "invalid_passengers")
        val promo = usablePromotion(q["promotionCode"], q["promotionAuthorisationToken"])
        if (q["promotionCode"] != null && promo == null) return@get call.respondError(HttpStatusCode.BadRequest, "promotion_invalid", "This promotion can't be used")

        val outPage = page(origins, destinations, outTime, q["outboundIsArriveBy"] == "true", q["outboundPage"] == "before")
        val inPage = if (journeyType == "return" && inTime != null)
            page(destinations, origins, inTime, q["inboundIsArriveBy"] == "true", q["inboundPage"] == "before") else null
        val fastestOut = outPage.trips.minOfOrNull { it.minutes }
        val fastestIn = inPage?.trips?.minOfOrNull { it.minutes }
        call.respondJson(obj(
            "numberOfAdults" to pax.adults,
            "numberOfChildren" to pax.children,
            "outboundJourneys" to outPage.trips.map { t ->
                journeyFareJson(t, { tok -> ticketsFor(t, tok, journeyType, "outbound", pax, promo, paid = paidProduct(q, "Outbound")) }, journeyOptionToken(t, pax, promo, "outbound"), t.minutes == fastestOut)
            },
            "inboundJourneys" to inPage?.trips?.map { t ->
                journeyFareJson(t, { tok -> ticketsFor(t, tok, journeyType, "inbound", pax, promo, paid = paidProduct(q, "Inbound")) }, journeyOptionToken(t, pax, promo, "inbound"), t.minutes == fastestIn)
            },
            "nextPageSearchDateTime" to outPage.later?.let { iso(it.departure) },
            "previousPageSearchDateTime" to outPage.earlier?.let { iso(it.departure) },
            "nextOutboundQuery" to outPage.later?.let { q.withChanges("outboundDateTime" to it.departure.format(QUERY_TIME), "outboundIsArriveBy" to "false", "outboundPage" to null) },
            "previousOutboundQuery" to outPage.earlier?.let { q.withChanges("outboundDateTime" to outPage.trips.first().departure.format(QUERY_TIME), "outboundIsArriveBy" to "false", "outboundPage" to "before") },
            "nextInboundQuery" to inPage?.later?.let { q.withChanges("inboundDateTime" to it.departure.format(QUERY_TIME), "inboundIsArriveBy" to "false", "inboundPage" to null) },
            "previousInboundQuery" to inPage?.earlier?.let { q.withChanges("inboundDateTime" to inPage.trips.first().departure.format(QUERY_TIME), "inboundIsArriveBy" to "false", "inboundPage" to "before") },
            "isSemiFlexibleRoute" to st.fares.isSemiFlexibleRoute(origins, destinations),
            "bookingMessages" to bookingMessagesFor(outTime),
        ))
    }

    post(BackendPaths.TORNE_NO) {
        val body = call.jsonBody()
        val product = productOf(body.str("ticket")) ?: return@post call.respondError(HttpStatusCode.NotFound, "ticket_not_found")
        val trip = parseJourneyOptionToken(body.str("journey"))?.trip ?: st.network.resolveTrip(body.str("journey"))
        val r = st.data.fares.restrictions[product.restriction]!!
        call.respondJson(obj(
            "shortTermsConditions" to r.terms,
            "restrictionCode" to product.restriction,
            "restrictionNREPageLink" to BackendServer.baseUrl + BackendPaths.RESTRICTION_PAGE.replace("{code}", product.restriction),
            "fareCategory" to product.category,
            "routeRestriction" to r.route,
            "ticketType" to product.name,
            "ticketTypeDescription" to "${r.title} ${product.type} in ${product.ticketClass} class",
            "originStationName" to trip?.let { st.network.stations[it.origin.crs]?.name },
            "destinationStationName" to trip?.let { st.network.stations[it.destination.crs]?.name },
            "originStationMemberStations" to trip?.let { listOf(st.network.stations[it.origin.crs]?.name) },
            "destinationStationMemberStations" to trip?.let { listOf(st.network.stations[it.destination.crs]?.name) },
            "sections" to listOf(obj("title" to "Validity", "content" to r.terms), obj("title" to "Route", "content" to r.route)),
        ))
    }

    post(BackendPaths.AUTHORISE_PROMOTION) {
        val body = call.jsonBody()
        val promo = st.data.extras.promotions.firstOrNull { it.code.equals(body.str("code"), ignoreCase = true) }
        val result = when {
            promo == null || promotionValidity(promo) != "valid" -> "rejected"
            promo.isLoginRequired && call.session() == null -> "rejected"
            promo.pin != null && promo.pin != body.str("pin") -> "pin_invalid"
            else -> "success"
        }
        val token = if (result == "success") "promo-${promo!!.code}-${st.nextId()}".also { st.promotionTokens[it] = promo.code } else null
        call.respondJson(obj("authorisationResult" to result, "code" to (promo?.code ?: body.str("code").orEmpty()), "name" to promo?.name.orEmpty(), "authorisationToken" to token))
    }

    get(BackendPaths.PROMO_REF_DATA) {
        val promo = st.data.extras.promotions.firstOrNull { it.code.equals(call.parameters["code"], ignoreCase = true) }
            ?: return@get call.respondError(HttpStatusCode.NotFound, "promotion_not_found")
        call.respondJson(obj(
            "validity" to promotionValidity(promo),
            "promotion" to obj("name" to promo.name, "code" to promo.code, "isLoginRequired" to promo.isLoginRequired, "isPinRequired" to (promo.pin != null)),
        ))
    }

    silverSeekRoutes()
}

// --- Explore deals --------------------------------------------------------------------------

/** The cheapest adult fare of a day's trains in the chosen class (advance fares when on sale). */
private fun cheapest(trips: List<Trip>, firstOnly: Boolean): Pair<Trip, Int>? {
    val pax = Passengers(1, 0, emptyList())
    val today = st.today()
    return trips.flatMap { t ->
        st.fares.allProducts.filter { (it.ticketClass == "first") == firstOnly && it.type == "single" && st.fares.validOn(it, t) }
            .mapNotNull { p -> st.fares.price(p, t.origin.crs, t.destination.crs, pax, t, today, null)?.let { t to it.totalPence } }
    }.minByOrNull { it.second }
}

/** Day portions, as the app's time slots: 1 before 6:00, 2 to 10:00, 3 to 14:00, 4 to 19:00, 5 later. */
private fun portionOf(t: Trip) = when {
    t.origin.dep!!.hour < 6 -> 1
    t.origin.dep!!.hour < 10 -> 2
    t.origin.dep!!.hour < 14 -> 3
    t.origin.dep!!.hour < 19 -> 4
    else -> 5
}

/** The day as the app's Weekday names it (MONDAY ...). */
private fun dayName(d: LocalDate) = d.dayOfWeek.name

private fun Route.silverSeekRoutes() {
    get(BackendPaths.SILVER_SEEK_DESTINATIONS) {
        val q = call.request.queryParameters
        val origin = st.network.findStation(q["originCrs"])?.crs ?: return@get call.respondError(HttpStatusCode.BadRequest, "invalid_station")
        val budget = q["budgetInPennies"]?.toIntOrNull()
        val days = (q["totalDays"]?.toIntOrNull() ?: 14).coerceIn(1, 60)
        val isReturn = journeyTypeOf(q["ticketType"]) != "single"
        val pageIndex = q["pageIndex"]?.toIntOrNull() ?: 0
        val dates = (1..days).map { st.today().plusDays(it.toLong()) }
        val options = st.network.stations.keys.filter { it != origin }.mapNotNull { dest ->
            val out = dates.mapNotNull { cheapest(st.network.trips(listOf(origin), listOf(dest), it), false)?.second }.minOrNull() ?: return@mapNotNull null
            val back = if (isReturn) dates.mapNotNull { cheapest(st.network.trips(listOf(dest), listOf(origin), it), false)?.second }.minOrNull() ?: return@mapNotNull null else 0
            (dest to out + back).takeIf { budget == null || it.second <= budget }
        }.sortedBy { it.second }
        val pageSize = (q["pageSize"]?.toIntOrNull() ?: 5).coerceAtLeast(1)
        val pageItems = options.drop(pageIndex * pageSize).take(pageSize)
        val more = options.size > (pageIndex + 1) * pageSize
        call.respondJson(obj(
            "destinations" to pageItems.map { obj("station" to st.network.stationJson(it.first), "ticketPriceInPennies" to it.second) },
            "showMore" to more,
            "nextPageIndex" to if (more) pageIndex + 1 else null,
        ))
    }

    get(BackendPaths.SILVER_SEEK_JOURNEYS) {
        val q = call.request.queryParameters
        val origin = st.network.findStation(q["originCrs"])?.crs
        val destination = st.network.findStation(q["destinationCrs"])?.crs
        if (origin == null || destination == null) return@get call.respondError(HttpStatusCode.BadRequest, "invalid_station")
        val budget = q["budgetInPennies"]?.toIntOrNull()
        val days = (q["totalDays"]?.toIntOrNull() ?: 14).coerceIn(1, 60)
        val firstOnly = q["searchFirstClassOnly"] == "true"
        val isReturn = journeyTypeOf(q["ticketType"]) != "single"
        fun ids(name: String) = q[name]?.split(',')?.mapNotNull { it.trim().toIntOrNull() }?.toSet()
        val outDays = ids("outboundDayIds"); val inDays = ids("inboundDayIds")
        val outPortions = ids("outboundDayPortionIds"); val inPortions = ids("inboundDayPortionIds")
        fun fits(d: LocalDate, dayIds: Set<Int>?) = dayIds == null || d.dayOfWeek.value in dayIds
        fun best(o: String, dst: String, d: LocalDate, portions: Set<Int>?) =
            cheapest(st.network.trips(listOf(o), listOf(dst), d).filter { portions == null || portionOf(it) in portions }, firstOnly)
        val dates = (1..days).map { st.today().plusDays(it.toLong()) }
        val journeys = dates.filter { fits(it, outDays) }.mapNotNull { d ->
            val out = best(origin, destination, d, outPortions) ?: return@mapNotNull null
            val back = if (isReturn) dates.filter { !it.isBefore(d) && fits(it, inDays) }.mapNotNull { rd -> best(destination, origin, rd, inPortions)?.let { rd to it.second } }.minByOrNull { it.second } ?: return@mapNotNull null else null
            val total = out.second + (back?.second ?: 0)
            if (budget != null && total > budget) return@mapNotNull null
            obj(
                "outboundDate" to d.toString(), "inboundDate" to back?.first?.toString(),
                "outboundDay" to dayName(d), "inboundDay" to back?.first?.let(::dayName),
                "outboundFareInPennies" to out.second, "inboundFareInPennies" to back?.second,
            )
        }
        call.respondJson(obj("journeys" to journeys))
    }

    get(BackendPaths.SILVER_SEEK_FARES) {
        val q = call.request.queryParameters
        val origin = st.network.findStation(q["originCrs"])?.crs
        val destination = st.network.findStation(q["destinationCrs"])?.crs
        val date = parseDateTime(q["journeyDate"])?.toLocalDate()
        if (origin == null || destination == null || date == null) return@get call.respondError(HttpStatusCode.BadRequest, "invalid_request")
        val fare = q["fareInPennies"]?.toIntOrNull()
        val portions = q["dayPortionIds"]?.split(',')?.mapNotNull { it.trim().toIntOrNull() }?.toSet()?.takeIf { it.isNotEmpty() }
        val firstOnly = q["searchFirstClassOnly"] == "true"
        val pax = Passengers(1, 0, emptyList())
        val trips = st.network.trips(listOf(origin), listOf(destination), date).filter { it.departure.isAfter(st.now()) && (portions == null || portionOf(it) in portions) }
        val found = trips.mapNotNull { t ->
            val c = cheapest(listOf(t), firstOnly) ?: return@mapNotNull null
            if (fare != null && c.second > fare) return@mapNotNull null
            obj("journey" to journeyFareJson(t, { tok -> ticketsFor(t, tok, "single", "outbound", pax, null).filter { (it.str("ticketClass") == "first") == firstOnly } }, journeyOptionToken(t, pax, null, "outbound"), false), "availableHour" to t.origin.dep!!.hour)
        }
        call.respondJson(obj("journeys" to found, "availableHours" to found.map { it.int("availableHour") }.distinct()))
    }
}
