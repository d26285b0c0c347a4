// Replacement of the app's HTTP backend for running and testing here: importing tickets bought
// elsewhere (by barcode or collection reference), confirming the import for loyalty cashback, and
// finding the journey for an imported ticket's fare.
package backend

import io.ktor.http.HttpStatusCode
import io.ktor.server.routing.Route
import io.ktor.server.routing.post
import kotlinx.serialization.json.JsonObject

private const val CASHBACK_PERCENT = 10

private class ImportTicket(val data: ExternalTicketData, val trip: Trip, val product: ProductData, val pax: Passengers, val price: Int)

private fun importTickets(): List<ImportTicket> = st.data.bookings.externalTickets.mapNotNull { e ->
    val trip = st.seedTrip(e.service, e.origin, e.destination, e.dayOffset) ?: return@mapNotNull null
    val product = st.fares.product(e.product) ?: return@mapNotNull null
    val pax = Passengers(e.adults, e.children, emptyList())
    val price = st.fares.price(product, trip.origin.crs, trip.destination.crs, pax, trip, st.startDate.minusDays(7), null)?.totalPence ?: return@mapNotNull null
    ImportTicket(e, trip, product, pax, price)
}

/** Why a ticket earns no cashback, or null when it does. */
private fun ineligibility(t: ImportTicket): String? = when {
    t.data.utn in st.importedUtns -> "ticketalreadyregistered"
    t.trip.arrival.isBefore(st.now().minusDays(28)) -> "outofvalidityperiod"
    else -> null
}

private fun common(t: ImportTicket) = listOf(
    "originStation" to st.network.stationJson(t.trip.origin.crs),
    "destinationStation" to st.network.stationJson(t.trip.destination.crs),
    "passengers" to obj("numberOfAdults" to t.pax.adults, "numberOfChildren" to t.pax.children, "numberOfRailcards" to 0),
    "ticketName" to t.product.name,
    "ticketType" to t.product.type,
    "priceInPennies" to t.price,
    "isEligibleForCashback" to (ineligibility(t) == null),
    "notEligibleForCashbackReason" to ineligibility(t),
    "departureDateTime" to iso(t.trip.departure),
    "arrivalDateTime" to iso(t.trip.arrival),
    "isTicketCancellable" to false,
    "fareSignature" to fareSignature(t.product, t.trip, t.pax),
)

private fun barcodeTicketJson(t: ImportTicket): JsonObject {
    val (from, to) = validity(t.trip, t.product, "outbound", null)
    return obj(*(common(t) + listOf(
        "utn" to t.data.utn,
        "validityStartDateTime" to iso(from),
        "validityExpiryDateTime" to iso(to),
        "hasReservation" to false,
        "journeySignature" to t.trip.journeySignature,
        "barcode" to t.data.barcode,
    )).toTypedArray())
}

private fun barcodeResponse(barcodes: List<String>): JsonObject {
    val tickets = importTickets()
    val found = mutableListOf<JsonObject>()
    val failures = mutableListOf<String>()
    barcodes.forEach { code ->
        val t = tickets.firstOrNull { it.data.barcode == code.trim() }
        if (t != null) found += barcodeTicketJson(t) else failures += code
    }
    return obj("tickets" to found, "failures" to failures)
}

private fun ctrResponse(ctr: String?): JsonObject? {
    val list = importTickets().filter { it.data.ctr.equals(ctr?.trim(), ignoreCase = true) }
    if (list.isEmpty()) return null
    return obj("tickets" to list.map { t ->
        obj(*(common(t) + listOf(
            "ctr" to t.data.ctr,
            "journeySignatures" to obj("outboundSignature" to t.trip.journeySignature, "inboundSignature" to null),
            "journeyReferenceNumber" to t.data.utn,
        )).toTypedArray())
    })
}

/** Stores imported tickets as a third-party booking of the customer and returns it. */
private fun storeImport(customerId: String, tickets: List<ImportTicket>): Booking {
    val tn = st.newTransactionNumber()
    val journeys = tickets.mapIndexed { i, t ->
        val fare = st.fares.price(t.product, t.trip.origin.crs, t.trip.destination.crs, t.pax, t.trip, st.startDate.minusDays(7), null)!!
        BookedJourney(i + 1, "outbound", t.trip, t.product, t.pax, emptyList(), fare, listOf(t.data.utn))
    }
    val b = Booking(tn, customerId, tickets.first().data.ctr, st.now(), "Eticket", null, journeys, isThirdPartyImport = true)
    st.bookings += b
    tickets.forEach { st.importedUtns += it.data.utn }
    return b
}

internal fun Route.importRoutes() {
    post(BackendPaths.PELRA_REX_VIA_BARCODE) {
        call.requireSession() ?: return@post
        call.respondJson(barcodeResponse(call.jsonBody()["barcodes"]?.strings().orEmpty()))
    }

    post(BackendPaths.BARCODE_DETAILS) {
        call.requireSession() ?: return@post
        call.respondJson(barcodeResponse(call.jsonBody()["barcodes"]?.strings().orEmpty()))
    }

    post(BackendPaths.POST_CTR) {
        call.requireSession() ?: return@post
        val r = ctrResponse(call.jsonBody().str("ctrCode")) ?: return@post call.respondError(HttpStatusCode.NotFound, "ctr_not_found", "No tickets match this reference")
        call.respondJson(r)
    }

    post(BackendPaths.CTR_DETAILS) {
        call.requireSession() ?: return@post
        val r = ctrResponse(call.jsonBody().str("ctrCode")) ?: return@post call.respondError(HttpStatusCode.NotFound, "ctr_not_found", "No tickets match this reference")
        call.respondJson(r)
    }

    post(BackendPaths.PELRA_REX_CONFIRM) {
        val session = call.requireSession() ?: return@post
        val account = st.account(session.customerId)!!
        if (account.loyaltyStatus != "OPTED_IN") return@post call.respondError(HttpStatusCode.Forbidden, "not_opted_in")
        val body = call.jsonBody()
        val all = importTickets()
        val wanted = body["utns"]?.strings().orEmpty()
        val ctr = body.str("ctr")
        val chosen = all.filter { (ctr != null && it.data.ctr.equals(ctr, ignoreCase = true)) || it.data.utn in wanted }
        val eligible = chosen.filter { ineligibility(it) == null }
        val failed = (wanted + chosen.map { it.data.utn }).distinct().filter { utn -> eligible.none { it.data.utn == utn } }
        val cashback = eligible.sumOf { it.price * CASHBACK_PERCENT / 100 }
        if (eligible.isNotEmpty()) storeImport(session.customerId, eligible)
        account.loyaltyCreditPence += cashback
        call.respondJson(obj("cashbackInPennies" to cashback, "failedUtns" to failed))
    }

    post(BackendPaths.PELRA_REX_UTN_CTR) {
        val session = call.requireSession() ?: return@post
        val body = call.jsonBody()
        val all = importTickets()
        val ctr = body.objOrNull("ctr")?.str("ctr")
        val barcodes = body.list("sytano").flatMap { it.asObject()["barcodes"]?.strings().orEmpty() }
        val chosen = all.filter { (ctr != null && it.data.ctr.equals(ctr, ignoreCase = true)) || it.data.barcode in barcodes }
            .filter { it.data.utn !in st.importedUtns }
        if (chosen.isEmpty()) return@post call.respondError(HttpStatusCode.NotFound, "tickets_not_found", "These tickets can't be added")
        val eligible = chosen.filter { ineligibility(it) == null }.map { it.data.utn }
        val b = storeImport(session.customerId, chosen)
        // A member earns the Perks credit of the eligible tickets, which the import's summary reports.
        st.account(session.customerId)?.takeIf { it.loyaltyStatus == "OPTED_IN" }
            ?.let { it.loyaltyCreditPence += earnedPence(b.journeys.filter { j -> j.utns.any { it in eligible } }.map { it.fare }) }
        call.respondJson(obj("transactionNumber" to b.transactionNumber))
    }

    post(BackendPaths.PELRA_REX_JOURNEY_SEARCH) {
        call.requireSession() ?: return@post
        val body = call.jsonBody()
        val parts = body.str("fareSignature").orEmpty().split('|')
        val product = productOf(body.str("fareSignature"))
        val pax = parts.getOrNull(4)?.let { Passengers.decode(it) } ?: Passengers(1, 0, emptyList())
        val time = parseDateTime(body.str("departureSearchTime"))
        if (product == null || parts.size < 4 || time == null) return@post call.respondError(HttpStatusCode.BadRequest, "invalid_fare_signature")
        val p = page(listOf(parts[2]), listOf(parts[3]), time, arriveBy = false, before = false)
        call.respondJson(obj(
            "outboundJourneys" to p.trips.map { t -> journeyFareJson(t, { tok -> ticketsFor(t, tok, product.type, "outbound", pax, null, only = product) }, journeyOptionToken(t, pax, null, "outbound"), false) },
            "nextPageSearchDateTime" to p.later?.let { iso(it.departure) },
            "previousPageSearchDateTime" to p.earlier?.let { iso(it.departure) },
        ))
    }
}
