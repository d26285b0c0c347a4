// Replacement of the app's HTTP backend for running and testing here: bookings, journeys, tickets
// and prices written in the JSON forms of the app's models (TransactionsResponse, PricingSummary,
// JourneyReview parts, ETicketDetailsResponse).
package backend

import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import kotlinx.serialization.json.JsonObject

private val DISPLAY_DATE = DateTimeFormatter.ofPattern("d MMMM yyyy")
private val DISPLAY_TIME = DateTimeFormatter.ofPattern("HH:mm")

/** Ticket validity: advance fares only on the booked train, others over the day (returns a month). */
internal fun validity(trip: Trip, product: ProductData, direction: String, outboundTrip: Trip?): Pair<ZonedDateTime, ZonedDateTime> = when {
    product.category == "advance" -> trip.departure.minusMinutes(15) to trip.arrival.plusMinutes(30)
    product.type == "return" && direction == "inbound" ->
        trip.date.atStartOfDay(LONDON) to (outboundTrip ?: trip).date.plusMonths(1).plusDays(1).atTime(4, 29).atZone(LONDON)
    else -> trip.date.atStartOfDay(LONDON) to trip.date.plusDays(1).atTime(4, 29).atZone(LONDON)
}

internal fun fareSignature(product: ProductData, trip: Trip, pax: Passengers) =
    "F1|${product.code}|${trip.origin.crs}|${trip.destination.crs}|${pax.encode()}"

internal fun ticketDetailJson(product: ProductData): JsonObject {
    val r = st.data.fares.restrictions[product.restriction]
    return obj(
        "description" to r?.terms,
        "name" to product.name,
        "ticketClass" to product.ticketClass,
        "ftot" to product.code,
        "fareCategory" to product.category,
        "descriptionSections" to listOfNotNull(r?.let { obj("title" to "Validity", "content" to it.terms) }, r?.let { obj("title" to "Route", "content" to it.route) }),
    )
}

internal fun restrictionJson(product: ProductData) = obj(
    "restrictionCode" to product.restriction,
    "restrictionNREPageLink" to BackendServer.baseUrl + BackendPaths.RESTRICTION_PAGE.replace("{code}", product.restriction),
)

/** core.model.shared.Journey */
internal fun sharedJourneyJson(trip: Trip, product: ProductData, direction: String, seats: List<SeatRef>, outboundTrip: Trip?, includeLive: Boolean = false): JsonObject {
    val (from, to) = validity(trip, product, direction, outboundTrip)
    return obj(
        "arrivalDateTime" to iso(trip.arrival),
        "departureDateTime" to iso(trip.departure),
        "destination" to st.network.stationJson(trip.destination.crs),
        "journeyLegs" to listOf(st.network.legJson(trip, st.now(), includeLive, seats)),
        "origin" to st.network.stationJson(trip.origin.crs),
        "validity" to obj("endDate" to iso(to), "startDate" to iso(from)),
        "isEligibleForLoyalty" to product.loyalty,
        "fareOrigin" to st.network.stationJson(trip.origin.crs),
        "fareDestination" to st.network.stationJson(trip.destination.crs),
    )
}

/** core.model.shared.JourneyDetail for an outbound journey and its optional return. */
internal fun journeyDetailJson(
    journeyNumber: String,
    outbound: Triple<Trip, ProductData, List<SeatRef>>,
    inbound: Triple<Trip, ProductData, List<SeatRef>>?,
    pax: Passengers,
    includeLive: Boolean = false,
) = obj(
    "inbound" to inbound?.let { sharedJourneyJson(it.first, it.second, "inbound", it.third, outbound.first, includeLive) },
    "journeyNumber" to journeyNumber,
    "outbound" to sharedJourneyJson(outbound.first, outbound.second, "outbound", outbound.third, null, includeLive),
    "passengers" to obj("numberOfAdults" to pax.adults, "numberOfChildren" to pax.children, "numberOfRailcards" to pax.railcards.size),
    // The tickets of each direction (the review shows "2x Advance Single" for two passengers).
    "numberOfTickets" to pax.count,
    "ticketDetails" to obj("outbound" to ticketDetailJson(outbound.second), "inbound" to inbound?.let { ticketDetailJson(it.second) }),
    "journeyType" to if (inbound != null) "return" else "single",
    "journeyDirection" to "outbound",
)

internal fun pricingJson(fares: List<PricedFare>, loyaltyCreditUsed: Int, account: AccountData?): JsonObject {
    val total = fares.sumOf { it.totalPence }
    val member = account != null && account.loyaltyStatus == "OPTED_IN"
    fun spend(used: Int) = if (member) obj(
        "totalAccountBalanceInPennies" to account!!.spendablePence,
        "totalBalanceUsedInPennies" to used,
        "breakdown" to emptyList<Any>(),
    ) else null
    return obj(
        "pricingItems" to fares.map { it.pricingItemJson() },
        // The total before the credit used, which the app takes off (TicketConfirmationPresenter).
        "totalCostInPennies" to total,
        "cojTotalCostInPennies" to null,
        "totalCashbackInPennies" to if (member) earnedPence(fares) else null,
        "loyaltyCreditSpend" to spend(loyaltyCreditUsed),
        // What the credit alone would pay of the rest, as the payment takes it (applyLoyaltyCredit).
        "loyaltyCreditOnlySpend" to spend(minOf(account?.spendablePence ?: 0, total - loyaltyCreditUsed)),
        "isValidForLoyaltyCredit" to fares.all { it.product.loyalty },
    )
}

internal fun Booking.journey(number: Int) = journeys.firstOrNull { it.journeyNumber == number }

/** The other half of a return booking. */
internal fun Booking.pairOf(j: BookedJourney) =
    if (j.product.type == "return") journeys.firstOrNull { it !== j && it.product.type == "return" } else null

internal fun Booking.pricedFares() = journeys.filter { !(it.direction == "inbound" && it.product.type == "return") }.map { it.fare }

internal fun eTicketsJson(b: Booking): JsonObject = obj(
    "eTicketDetails" to b.journeys.flatMap { j ->
        val (from, to) = validity(j.trip, j.product, j.direction, b.pairOf(j)?.trip)
        val account = st.account(b.customerId)
        j.utns.mapIndexed { i, utn ->
            val seat = j.seats.getOrNull(i)
            obj(
                // The app's e-ticket layouts: D02 an advance (named passenger, valid on one date), D01 the others.
                "format" to if (j.product.category == "advance") "D02" else "D01",
                "origin" to st.network.stations[j.trip.origin.crs]?.name,
                "destination" to st.network.stations[j.trip.destination.crs]?.name,
                "adultOrChild" to if (i < j.pax.adults) "Adult" else "Child",
                "passengerName" to if (i == 0 && account != null) "${account.firstName} ${account.lastName}" else null,
                "garvoria" to j.pax.railcards.firstOrNull()?.let { st.fares.railcard(it)?.name },
                "photocardId" to null,
                "ticketType" to j.product.name,
                // The e-ticket shows these texts as they come.
                "validFrom" to from.format(DISPLAY_DATE),
                "validUntil" to to.format(DISPLAY_DATE),
                "expires" to "${to.format(DISPLAY_TIME)} on ${to.format(DISPLAY_DATE)}",
                "departureTime" to j.trip.departure.format(DISPLAY_TIME),
                "route" to (st.data.fares.restrictions[j.product.restriction]?.route ?: "Any permitted"),
                "barcode" to st.barcodeFor(utn, j),
                "coach" to seat?.coachId,
                "seat" to seat?.seatNumber,
                "direction" to j.direction,
                "utn" to utn,
            )
        }
    },
    "plusBusETicketDetails" to emptyList<Any>(),
    "supplementETicketDetails" to emptyList<Any>(),
)

/** core.model.TransactionJourney */
internal fun transactionJourneyJson(b: Booking, j: BookedJourney, includeLive: Boolean, includeTrainInfo: Boolean, includeAvailableServices: Boolean): JsonObject {
    val now = st.now()
    val pair = b.pairOf(j)
    val (from, to) = validity(j.trip, j.product, j.direction, if (j.direction == "inbound") pair?.trip else null)
    val upcoming = j.trip.arrival.isAfter(now)
    val cojOpen = j.trip.departure.isAfter(now.plusHours(1))
    val ineligible = buildList {
        if (!cojOpen) add("coj_lead_time_exceeded")
        if (b.fulfilmentType != "Eticket") add("not_eticket_fulfilled")
    }
    return obj(
        "journeyNumber" to j.journeyNumber,
        "utns" to j.utns,
        "originStation" to st.network.stations[j.trip.origin.crs]?.name,
        "originCrs" to j.trip.origin.crs,
        "originNlc" to st.network.stations[j.trip.origin.crs]?.nlc,
        "destinationStation" to st.network.stations[j.trip.destination.crs]?.name,
        "destinationCrs" to j.trip.destination.crs,
        "destinationNlc" to st.network.stations[j.trip.destination.crs]?.nlc,
        "departureDateTime" to iso(j.trip.departure),
        "arrivalDateTime" to iso(j.trip.arrival),
        "validityStartDateTime" to iso(from),
        "validityExpiryDateTime" to iso(to),
        "journeyLegs" to listOf(st.network.legJson(j.trip, now, includeLive, j.seats, includeTrainInfo, BackendServer.baseUrl)),
        "ticketType" to if (j.product.category == "advance") "fixed" else "flexible",
        "ticketCategory" to j.product.category,
        "numberOfPassengers" to j.pax.count,
        "numberOfAdults" to j.pax.adults,
        "numberOfChildren" to j.pax.children,
        "numberOfChanges" to 0,
        "isEligibleForCheckIn" to (upcoming && b.fulfilmentType == "Eticket" && j.seats.isNotEmpty()),
        "isEligibleForChangeOfJourney" to ineligible.isEmpty(),
        "journeyDuration" to formatDuration(j.trip.minutes),
        "journeyDirection" to j.direction,
        "validityExpiryDisplayDate" to to.format(DISPLAY_DATE),
        "pairedOutboundInbound" to pair?.let { obj("transactionNumber" to b.transactionNumber, "journeyNumber" to it.journeyNumber, "journeyDirection" to it.direction) },
        "torneNo" to restrictionJson(j.product),
        "ticketClass" to j.product.ticketClass,
        "railcards" to j.pax.railcards.map { st.fares.railcard(it)?.name ?: it },
        "fareInPennies" to if (j.direction == "inbound" && j.product.type == "return") 0 else j.fare.totalPence,
        "ticketNumbers" to j.utns.indices.map { it + 1 },
        "journeySignature" to j.trip.journeySignature,
        "fareSignature" to fareSignature(j.product, j.trip, j.pax),
        "changeOfJourneyIneligibleReasons" to ineligible,
        "changeOfJourneyLeadTimeExpiryDateTime" to iso(j.trip.departure.minusHours(1)),
        "isEligibleForWaiveDeltaFare" to false,
        "totalPricePaid" to b.totalPence,
        "ticketName" to j.product.name,
        "flexiAvailableServices" to if (includeAvailableServices && j.product.category != "advance") availableServicesJson(j.trip) else null,
    )
}

/** Other trains the same flexible ticket is valid on that day (ExtendedTalteNex). */
internal fun availableServicesJson(trip: Trip): List<JsonObject> =
    st.network.trips(listOf(trip.origin.crs), listOf(trip.destination.crs), trip.date).map { t ->
        obj(
            "journeyId" to t.journeyId,
            "journeySignature" to t.journeySignature,
            "departureDateTime" to iso(t.departure),
            "arrivalDateTime" to iso(t.arrival),
            "durationInMinutes" to t.minutes,
            "numberOfChanges" to 0,
            "walkingTimeInMinutes" to null,
            "isCurrentTrain" to (t.rsid == trip.rsid),
            "originStation" to st.network.stationJson(t.origin.crs),
            "destinationStation" to st.network.stationJson(t.destination.crs),
            "legs" to listOf(st.network.legJson(t, st.now(), false)),
        )
    }

internal fun transactionJson(b: Booking, includeLive: Boolean, includeTrainInfo: Boolean, includeAvailableServices: Boolean) = obj(
    "transactionNumber" to b.transactionNumber,
    "refundNumbers" to emptyList<String>(),
    "fulfilmentType" to b.fulfilmentType,
    "journeys" to b.journeys.map { transactionJourneyJson(b, it, includeLive, includeTrainInfo, includeAvailableServices) },
    "collectionReference" to b.collectionReference,
    "sytaNo" to if (b.fulfilmentType == "Eticket") eTicketsJson(b) else null,
    "purchaseDateTime" to iso(b.purchased),
    "isThirdPartyImport" to b.isThirdPartyImport,
)

/** core.model.shared.PricingSummary of a stored booking. */
internal fun pricingSummaryJson(b: Booking): JsonObject {
    val card = b.card
    return obj(
        "fulfilment" to obj("collectionReference" to b.collectionReference, "fulfilmentType" to b.fulfilmentType, "fulfilmentBenefitsDescription" to "Your tickets are on your phone"),
        // Each outbound journey with the inbound that follows it; an imported ticket is a journey of its own.
        "journeyDetails" to b.journeys.filter { it.direction == "outbound" }.map { out ->
            val inb = b.journeys.getOrNull(b.journeys.indexOf(out) + 1)?.takeIf { it.direction == "inbound" }
            journeyDetailJson("${out.journeyNumber}", Triple(out.trip, out.product, out.seats), inb?.let { Triple(it.trip, it.product, it.seats) }, out.pax)
        },
        "paymentDetails" to listOf(obj(
            "totalPaidInPennies" to b.totalPence,
            "authorisationDateTime" to iso(b.purchased),
            "paymentCardDetails" to card?.let { obj("cardExpiryDate" to it.str("cardExpiryDate"), "cardSchemeCode" to it.str("cardScheme"), "truncatedPan" to it.str("truncatedPan")) },
            "paypalDetails" to null,
            "electronicWalletDetails" to if (b.paymentMethod == "GooglePay") obj("type" to "googlepay") else null,
        )),
        "pricing" to pricingJson(b.pricedFares(), b.loyaltyCreditUsedPence, st.account(b.customerId)),
        "adrDetails" to obj("delayRepayOptOut" to b.adrOptOut, "donateAdrCompensation" to b.donateAdrCompensation),
    )
}
