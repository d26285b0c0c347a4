// Replacement of the app's HTTP backend for running and testing here: the signed-in customer's
// bookings (upcoming and past), purchase summaries, calling points, live train data computed from
// the timetable and the clock, train and seat information, check-in and e-tickets; marketing
// offers and the deliveries and clicks reported on them.
package backend

import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.server.application.ApplicationCall
import io.ktor.server.response.respondBytes
import io.ktor.server.routing.Route
import io.ktor.server.routing.get
import io.ktor.server.routing.post
import io.ktor.server.routing.put
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/** The booking [transactionNumber] when it belongs to the signed-in customer; answers otherwise. */
internal suspend fun ApplicationCall.ownBooking(transactionNumber: String?): Booking? {
    val session = requireSession() ?: return null
    val b = st.bookings.firstOrNull { it.transactionNumber == transactionNumber && it.customerId == session.customerId }
    if (b == null) respondError(HttpStatusCode.NotFound, "booking_not_found", "No booking $transactionNumber")
    return b
}

private fun callingPointsJson(trip: Trip): JsonObject {
    val live = LiveRunning(trip, st.now())
    return obj(
        "origin" to st.network.stationJson(trip.origin.crs),
        "destination" to st.network.stationJson(trip.destination.crs),
        "legs" to listOf(obj(
            "legId" to trip.legId,
            "origin" to st.network.stationJson(trip.origin.crs),
            "destination" to st.network.stationJson(trip.destination.crs),
            "callingPoints" to (trip.from..trip.to).map { i ->
                val stop = trip.service.stops[i]
                obj(
                    "station" to st.network.stationJson(stop.crs),
                    "arrivalDateTime" to if (i == trip.from) null else stop.arr?.let { iso(trip.timeAt(it)) },
                    "arrivalRealTime" to if (i == trip.from || !live.available) null else live.estimatedArrival(i)?.let(::iso),
                    "departureDateTime" to if (i == trip.to) null else stop.dep?.let { iso(trip.timeAt(it)) },
                    "departureRealTime" to if (i == trip.to || !live.available) null else live.estimatedDeparture(i)?.let(::iso),
                    "status" to if (live.available && live.delayAt(i) >= 5) "delayed" else "normal",
                    "stopType" to "normal",
                )
            },
        )),
    )
}

private fun liveJson(id: String): JsonObject {
    val trip = st.network.resolveTrip(id) ?: return obj("obviVioId" to id, "status" to "error")
    val live = LiveRunning(trip, st.now())
    if (!live.available) return obj("obviVioId" to id, "status" to "no_data")
    return obj(
        "obviVioId" to id,
        "status" to "ok",
        "data" to obj(
            "origin" to st.network.stationJson(trip.origin.crs),
            "destination" to st.network.stationJson(trip.destination.crs),
            "stops" to (trip.from..trip.to).map { i ->
                val stop = trip.service.stops[i]
                obj(
                    "station" to st.network.stationJson(stop.crs),
                    "estimatedDepartureDateTime" to if (i == trip.to) null else live.estimatedDeparture(i)?.let(::iso),
                    "estimatedArrivalDateTime" to if (i == trip.from) null else live.estimatedArrival(i)?.let(::iso),
                    "scheduledDepartureDateTime" to if (i == trip.to) null else stop.dep?.let { iso(trip.timeAt(it)) },
                    "scheduledArrivalDateTime" to if (i == trip.from) null else stop.arr?.let { iso(trip.timeAt(it)) },
                    "isDelayed" to (live.delayAt(i) > 0),
                    "isCancelled" to false,
                )
            },
            "delayReasonText" to live.delayReason,
            "cancelReasonText" to "",
            "departurePlatform" to trip.origin.platform,
            "originalDeparturePlatform" to trip.origin.platform,
            "arrivalPlatform" to trip.destination.platform,
            "originalArrivalPlatform" to trip.destination.platform,
        ),
    )
}

internal fun Route.journeyRoutes() {
    get(BackendPaths.JOURNEYS) {
        val session = call.requireSession() ?: return@get
        val q = call.request.queryParameters
        val live = q["includeLiveInfo"] == "true"
        val trainInfo = q["includeTrainInfo"] == "true"
        val available = q["includeAvailableServices"] == "true"
        val own = st.bookings.filter { it.customerId == session.customerId }.sortedBy { it.journeys.first().trip.departure }
        call.respondJson(obj(
            "pointToPoint" to own.map { transactionJson(it, live, trainInfo, available) },
            "season" to emptyList<Any>(),
            "reservationOnly" to emptyList<Any>(),
            "flexiSeason" to emptyList<Any>(),
            "dayPass" to emptyList<Any>(),
            "showMoreEnabled" to false,
        ))
    }

    get(BackendPaths.PURCHASE_SUMMARY) {
        val b = call.ownBooking(call.parameters["transactionNumber"]) ?: return@get
        call.respondJson(pricingSummaryJson(b))
    }

    post(BackendPaths.JOURNEY_CALLING_POINTS) {
        val trip = st.network.resolveTrip(call.jsonBody().str("journeyToken"))
            ?: return@post call.respondError(HttpStatusCode.NotFound, "journey_not_found")
        call.respondJson(callingPointsJson(trip))
    }

    post(BackendPaths.EXTENDED_TALTE_NEX) {
        val body = call.jsonBody()
        val origins = st.network.members(body.str("originCrs") ?: body.str("originNlc"))
        val destinations = st.network.members(body.str("destinationCrs") ?: body.str("destinationNlc"))
        val departure = parseDateTime(body.str("departureDateTime")) ?: return@post call.respondError(HttpStatusCode.BadRequest, "invalid_date_time")
        val trips = st.network.trips(origins, destinations, departure.toLocalDate())
        val current = trips.firstOrNull { !it.departure.isBefore(departure) } ?: trips.lastOrNull()
            ?: return@post call.respondJson(obj("journeys" to emptyList<Any>()))
        call.respondJson(obj("journeys" to availableServicesJson(current)))
    }

    post(BackendPaths.OBVI_VIO_DATA) {
        val ids = call.jsonBody()["journeyIds"]?.strings().orEmpty()
        st.liveDataRequests += ids
        call.respondJson(el(ids.map(::liveJson)))
    }

    post(BackendPaths.TRAIN_INFORMATION) {
        val body = call.jsonBody()
        val trip = st.network.resolveTrip(body.str("legId")) ?: st.network.resolveTrip(body.str("journeyToken"))
            ?: return@post call.respondError(HttpStatusCode.NotFound, "train_not_found")
        call.respondJson(trainInformationJson(trip, BackendServer.baseUrl))
    }

    post(BackendPaths.SEAT_AVAILABILITY) {
        val body = call.jsonBody()
        val trip = st.network.resolveTrip(body.str("legId")) ?: st.network.resolveTrip(body.str("journeyToken"))
            ?: return@post call.respondError(HttpStatusCode.NotFound, "train_not_found")
        val coach = body.str("coachId").orEmpty()
        if (coachesOf(trip.service.data.trainName).none { it.first == coach }) return@post call.respondError(HttpStatusCode.NotFound, "coach_not_found")
        val taken = st.takenSeats(trip)
        call.respondJson(obj("seatAvailability" to (1..SEATS_PER_COACH).map(Int::toString).filter {
            "$coach$it" !in taken && !st.isSeatUnavailable(trip, coach, it) && !st.isSeatRemoved(coach, it)
        }.map { obj("coachId" to coach, "seatNumber" to it, "isWheelchairSpace" to (coach == "D" && (it == "1" || it == "2"))) }))
    }

    post(BackendPaths.REMOVED_SEATS) {
        val body = call.jsonBody()
        val trip = st.network.resolveTrip(body.str("legId")) ?: st.network.resolveTrip(body.str("journeyToken"))
            ?: return@post call.respondError(HttpStatusCode.NotFound, "train_not_found")
        call.respondJson(obj("removedSeats" to coachesOf(trip.service.data.trainName).flatMap { (coach, _) ->
            (1..SEATS_PER_COACH).map(Int::toString).filter { st.isSeatRemoved(coach, it) }.map { obj("coachId" to coach, "seatNumber" to it, "isWheelchairSpace" to false) }
        }))
    }

    put(BackendPaths.CHECK_IN) {
        val body = call.jsonBody()
        val b = call.ownBooking(body.str("transactionNumber")) ?: return@put
        val j = b.journey(body.int("journeyNumber") ?: -1) ?: return@put call.respondError(HttpStatusCode.NotFound, "journey_not_found")
        val legId = body.str("legId")
        if (legId != null && st.network.resolveTrip(legId)?.legId != j.trip.legId) return@put call.respondError(HttpStatusCode.NotFound, "leg_not_found")
        val now = st.now()
        // Check-in opens two hours before departure and closes on arrival.
        if (now.isBefore(j.trip.departure.minusHours(2)) || now.isAfter(j.trip.arrival)) {
            return@put call.respondError(HttpStatusCode.BadRequest, "check_in_window_closed", "Check-in opens two hours before departure")
        }
        st.checkIns += "${b.transactionNumber}|${j.journeyNumber}|${j.trip.legId}"
        call.respondJson(obj())
    }

    get(BackendPaths.E_TICKET) {
        val b = call.ownBooking(call.parameters["transactionNumber"]) ?: return@get
        call.respondJson(eTicketsJson(b))
    }

    get(BackendPaths.SYTA_NO) {
        val id = call.parameters["transactionNumber"].orEmpty()
        val b = call.ownBooking(id.substringBefore('-')) ?: return@get
        val base = BackendServer.baseUrl + BackendPaths.TICKET_PDF.replace("{transactionNumber}", b.transactionNumber)
        call.respondJson(obj(
            "sytaNo" to b.journeys.flatMap { j ->
                j.utns.map { utn -> obj("journeyNumber" to j.journeyNumber, "eTicketName" to "${j.product.name} ${j.trip.origin.crs}-${j.trip.destination.crs}", "eTicketUtn" to utn, "pdfUrl" to "$base?utn=$utn", "pkpassUrl" to null, "googlePayToken" to null) }
            },
            // Each booking with e-tickets has a wallet pass of its own: its number and UTNs, encoded.
            "allTicketsGooglePayToken" to if (b.fulfilmentType != "Eticket") null else java.util.Base64.getUrlEncoder().withoutPadding()
                .encodeToString("${b.transactionNumber}:${b.journeys.flatMap { it.utns }.joinToString(",")}".toByteArray()),
            "allTicketsPdf" to base,
        ))
    }

    get(BackendPaths.TICKET_PDF) {
        val b = st.bookings.firstOrNull { it.transactionNumber == call.parameters["transactionNumber"] } ?: return@get call.respondError(HttpStatusCode.NotFound, "booking_not_found")
        val utn = call.request.queryParameters["utn"]
        val lines = b.journeys.flatMap { j -> j.utns.filter { utn == null || it == utn }.map { "${j.product.name} ${j.trip.origin.crs} to ${j.trip.destination.crs} ${j.trip.departure.toLocalDate()} UTN $it" } }
        call.respondBytes(simplePdf(listOf("Booking ${b.transactionNumber}") + lines), ContentType.Application.Pdf)
    }
}

/** A one-page PDF holding lines of text. */
internal fun simplePdf(lines: List<String>): ByteArray {
    val text = lines.mapIndexed { i, l -> "BT /F1 12 Tf 40 ${800 - i * 18} Td (${l.replace("(", "[").replace(")", "]")}) Tj ET" }.joinToString("\n")
    val objects = listOf(
        "<< /Type /Catalog /Pages 2 0 R >>",
        "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
        "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
        "<< /Length ${text.length} >>\nstream\n$text\nendstream",
        "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
    )
    val sb = StringBuilder("%PDF-1.4\n")
    val offsets = objects.mapIndexed { i, o -> sb.length.also { sb.append("${i + 1} 0 obj\n$o\nendobj\n") } }
    val xref = sb.length
    sb.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
    offsets.forEach { sb.append("%010d 00000 n \n".format(it)) }
    sb.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
    return sb.toString().toByteArray(Charsets.ISO_8859_1)
}

/**
 * The marketing offers of one placement (the app sends the placement's constant name), at most
 * `count` of them. Offers for members only go to a signed-in loyalty member; a modal offer's
 * reward expires the given number of days after today.
 */
internal fun Route.offerRoutes() {
    get(BackendPaths.OFFERS) {
        val placement = call.parameters["placement"]
        val count = call.request.queryParameters["count"]?.toIntOrNull() ?: Int.MAX_VALUE
        val member = call.session()?.let { st.account(it.customerId) }?.loyaltyStatus == "OPTED_IN"
        val offers = st.data.extras.offers
            .filter { o -> (o["placements"]?.strings() ?: emptyList()).contains(placement) && (o.bool("membersOnly") != true || member) }
            .take(count.coerceAtLeast(0))
            .map { o ->
                val expiry = o.int("expiresInDays")?.let { iso(st.now().plusDays(it.toLong())) }
                // The data names its pictures by path ("/images/..."): they are given under this server's base URL.
                JsonObject(o.filterKeys { it !in setOf("placements", "membersOnly", "expiresInDays") } +
                    (if (expiry != null) mapOf("displayRewardExpiryDate" to JsonPrimitive(expiry)) else emptyMap()) +
                    mapOf("imageUrl" to JsonPrimitive(baseUrlOf(call) + o.str("imageUrl"))))
            }
        call.respondJson(obj("offers" to offers))
    }

    post(BackendPaths.OFFER_EVENTS) {
        val body = call.jsonBody()
        val codes = body["treatmentCodes"]?.strings() ?: return@post call.respondError(HttpStatusCode.BadRequest, "invalid_event")
        val point = body.str("interactionPoint") ?: return@post call.respondError(HttpStatusCode.BadRequest, "invalid_event")
        val status = body.str("eventStatus") ?: return@post call.respondError(HttpStatusCode.BadRequest, "invalid_event")
        st.offerEvents += obj("treatmentCodes" to codes, "interactionPoint" to point, "eventStatus" to status, "at" to iso(st.now()))
        call.respondJson(obj("recorded" to codes.size))
    }
}
