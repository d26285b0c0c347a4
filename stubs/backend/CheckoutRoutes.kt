// Replacement of the app's HTTP backend for running and testing here: review (reservations with
// seats), the payment stand-in (it answers unpaid unless a test sets payments paid; a paid or
// zero-cost payment stores the booking and gives a member its credit; an unpaid one whose
// reservation is closed fails),
// delay-repay preference, live-update opt-in, passenger assistance forms and address lookup.
package backend

import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.server.application.ApplicationCall
import io.ktor.server.request.receiveParameters
import io.ktor.server.response.respondText
import io.ktor.server.routing.Route
import io.ktor.server.routing.RoutingContext
import io.ktor.server.routing.get
import io.ktor.server.routing.post
import io.ktor.server.routing.put
import kotlinx.serialization.json.JsonObject

private fun paymentOptionsJson(account: AccountData?) = obj(
    "paymentCards" to account?.paymentCards.orEmpty(),
    "billingAddresses" to account?.billingAddresses.orEmpty(),
    "defaultCardId" to account?.paymentCards?.firstOrNull()?.int("cardId"),
    "defaultPaymentMethod" to if (account?.paymentCards.isNullOrEmpty()) null else "card",
    "lastCardId" to account?.paymentCards?.firstOrNull()?.int("cardId"),
    "lastPaymentMethod" to if (account?.paymentCards.isNullOrEmpty()) null else "card",
)

/** The fares a reservation charges: a return fare once, on the outbound journey. */
private fun Reservation.fares(): List<PricedFare> {
    val today = st.today()
    val (outTrip, outProduct) = outbound
    val list = mutableListOf(st.fares.price(outProduct, outTrip.origin.crs, outTrip.destination.crs, pax, outTrip, today, promotion)!!)
    inbound?.let { (t, p) ->
        if (!(p.type == "return" && p.code == outProduct.code)) st.fares.price(p, t.origin.crs, t.destination.crs, pax, t, today, promotion)?.let { list += it }
    }
    return list
}

private fun Reservation.totalPence() = fares().sumOf { it.totalPence }

/** core.model.review.JourneyReview */
private fun reviewJson(r: Reservation): JsonObject {
    val account = st.account(r.customerId)
    return obj(
        "journeyDetails" to journeyDetailJson("1", Triple(r.outbound.first, r.outbound.second, r.outboundSeats), r.inbound?.let { Triple(it.first, it.second, r.inboundSeats) }, r.pax),
        "paymentOptions" to paymentOptionsJson(account),
        "fulfilment" to obj("collectionReference" to null, "fulfilmentType" to "Eticket", "fulfilmentBenefitsDescription" to "Your tickets will be on your phone"),
        "pricing" to pricingJson(r.fares(), 0, account),
        "reservationToken" to r.token,
        "expiry" to iso(r.expires),
        "isDigitalFlexing" to r.isDigitalFlexing,
    )
}

private fun Reservation.isOpen() = !cancelled && !expires.isBefore(st.now())

/** The reservation a token names while it is open; answers otherwise. */
private suspend fun ApplicationCall.openReservation(token: String?): Reservation? {
    val r = st.reservations[token.orEmpty()]
    if (r == null || !r.isOpen()) {
        respondError(HttpStatusCode.Gone, "reservation_expired", "Your reservation has expired. Please search again.")
        return null
    }
    return r
}

private fun seatChanges(list: List<kotlinx.serialization.json.JsonElement>): List<SeatRef> =
    list.flatMap { it.asObject().list("passengerReservationChanges") }.map { SeatRef(it.asObject().str("coachId").orEmpty(), it.asObject().str("seatNumber").orEmpty()) }

/** Turns a paid payment into a stored booking (once). */
internal fun completePayment(p: Payment): Booking {
    p.booking?.let { return it }
    val r = p.reservation
    val account = st.account(r.customerId)
    val card = account?.paymentCards?.firstOrNull { it.int("cardId") == p.cardId }
    val fares = r.fares()
    val journeys = mutableListOf<BookedJourney>()
    journeys += BookedJourney(1, "outbound", r.outbound.first, r.outbound.second, r.pax, r.outboundSeats, fares[0], st.utnsFor(p.transactionNumber, 1, r.pax))
    r.inbound?.let { (t, prod) ->
        val fare = fares.getOrNull(1) ?: fares[0]
        journeys += BookedJourney(2, "inbound", t, prod, r.pax, r.inboundSeats, fare, st.utnsFor(p.transactionNumber, 2, r.pax))
    }
    val booking = Booking(p.transactionNumber, r.customerId.orEmpty(), st.newCollectionReference(), st.now(), "Eticket", card, journeys, p.method, p.loyaltyCreditPence, promotion = r.promotion)
    account?.spendCredit(p.loyaltyCreditPence)
    // A member earns the booking's credit, as a confirmed import does.
    if (account?.loyaltyStatus == "OPTED_IN") account.loyaltyCreditPence += earnedPence(booking.pricedFares())
    st.bookings += booking
    r.cancelled = true
    p.booking = booking
    return booking
}

private suspend fun RoutingContext.initiatePayment() {
    val session = call.requireSession() ?: return
    val body = call.jsonBody()
    val r = call.openReservation(body.str("reservationToken")) ?: return
    val account = st.account(session.customerId)!!
    val total = r.totalPence()
    val credit = if (body.bool("applyLoyaltyCredit") == true && account.loyaltyStatus == "OPTED_IN") minOf(account.spendablePence, total) else 0
    val method = body.str("paymentMethod") ?: "NewCard"
    val cardId = body.int("paymentCardId")
    if (method == "SavedCard" && account.paymentCards.none { it.int("cardId") == cardId }) return call.respondError(HttpStatusCode.BadRequest, "card_not_found")
    val token = "PAY-${st.nextId()}-${System.nanoTime() % 100000}"
    val payment = Payment(token, st.newTransactionNumber(), r, method, total - credit, credit, cardId)
    st.payments[token] = payment
    if (payment.amountPence == 0) completePayment(payment)
    val needsPage = payment.amountPence > 0 && method in setOf("NewCard", "PayPal", "SavedCard")
    call.respondJson(obj(
        "cbeTransactionNumber" to payment.transactionNumber,
        "webviewToOpen" to if (needsPage) BackendServer.baseUrl + BackendPaths.PAYMENT_PAGE.replace("{token}", token) else null,
        "transactionToken" to token,
        "cmsTransactionId" to null,
        "paymentSessionToken" to token,
        // A poll token tells the app to skip the payment page, so it comes only when no page is needed.
        "pollToken" to if (needsPage) null else token,
    ))
}

private suspend fun RoutingContext.paymentStatus() {
    call.requireSession() ?: return
    val p = st.payments[call.parameters["token"].orEmpty()] ?: return call.respondError(HttpStatusCode.NotFound, "payment_not_found")
    val paid = p.booking != null || st.paymentsPaid || p.token in st.paidTokens
    if (paid) completePayment(p)
    // With its reservation cancelled or expired the booking can't be completed: the advice (code) is to try again.
    val failed = !paid && !p.reservation.isOpen()
    call.respondJson(obj("status" to if (paid) "paid" else "unpaid", "errorDetails" to if (failed) obj(
        "code" to "RETRY", "message" to "Your reservation is no longer held", "messageBody" to "Your booking could not be completed.",
    ) else null))
}

internal fun Route.checkoutRoutes() {
    post(BackendPaths.RESERVATION) {
        val session = call.requireSession() ?: return@post
        val body = call.jsonBody()
        val out = parseJourneyOptionToken(body.str("outboundJourneyOptionToken")) ?: return@post call.respondError(HttpStatusCode.BadRequest, "invalid_journey_option")
        val outProduct = productOf(body.str("outboundTicketOptionToken")) ?: return@post call.respondError(HttpStatusCode.BadRequest, "invalid_ticket_option")
        val inb = body.str("inboundJourneyOptionToken")?.let { parseJourneyOptionToken(it) ?: return@post call.respondError(HttpStatusCode.BadRequest, "invalid_journey_option") }
        val inProduct = inb?.let { productOf(body.str("inboundTicketOptionToken")) ?: outProduct }
        if (!out.trip.departure.isAfter(st.now())) return@post call.respondError(HttpStatusCode.BadRequest, "invalid_date_time_past", "This train has already left")
        if (!st.fares.validOn(outProduct, out.trip) || (inb != null && !st.fares.validOn(inProduct!!, inb.trip))) {
            return@post call.respondError(HttpStatusCode.BadRequest, "ticket_not_valid_on_train")
        }
        val r = Reservation(
            token = "RSV-${st.nextId()}",
            customerId = session.customerId,
            outbound = out.trip to outProduct,
            inbound = inb?.let { it.trip to inProduct!! },
            pax = out.pax,
            promotion = out.promotion,
            outboundSeats = emptyList(),
            inboundSeats = emptyList(),
            expires = st.now().plusMinutes(20),
            originalTransactionNumber = body.str("originalOutboundTransactionNumber"),
            isDigitalFlexing = body.bool("isDigitalFlexingRequest") ?: false,
        )
        // Advance fares must still be on sale for everyone travelling.
        if (runCatching { r.fares() }.isFailure) return@post call.respondError(HttpStatusCode.Conflict, "fare_sold_out", "These tickets are no longer available")
        r.outboundSeats = st.allocateSeats(out.trip, outProduct.ticketClass, out.pax.count)
        st.reservations[r.token] = r
        inb?.let { r.inboundSeats = st.allocateSeats(it.trip, inProduct!!.ticketClass, out.pax.count) }
        call.respondJson(reviewJson(r))
    }

    put(BackendPaths.RESERVATION) {
        call.requireSession() ?: return@put
        val body = call.jsonBody()
        val r = call.openReservation(body.str("reservationToken")) ?: return@put
        val newOut = seatChanges(body.list("outboundLegReservationChanges"))
        val newIn = seatChanges(body.list("inboundLegReservationChanges"))
        fun free(trip: Trip, mine: List<SeatRef>, wanted: List<SeatRef>): Boolean {
            val taken = st.takenSeats(trip) - mine.map { "${it.coachId}${it.seatNumber}" }.toSet()
            return wanted.all { "${it.coachId}${it.seatNumber}" !in taken && !st.isSeatUnavailable(trip, it.coachId, it.seatNumber) && !st.isSeatRemoved(it.coachId, it.seatNumber) }
        }
        if (newOut.isNotEmpty() && !free(r.outbound.first, r.outboundSeats, newOut)) return@put call.respondError(HttpStatusCode.Conflict, "seat_unavailable", "That seat has just been taken")
        if (newIn.isNotEmpty() && r.inbound != null && !free(r.inbound.first, r.inboundSeats, newIn)) return@put call.respondError(HttpStatusCode.Conflict, "seat_unavailable", "That seat has just been taken")
        if (newOut.isNotEmpty()) r.outboundSeats = newOut
        if (newIn.isNotEmpty()) r.inboundSeats = newIn
        call.respondJson(reviewJson(r))
    }

    post(BackendPaths.CANCEL_RESERVATION) {
        call.requireSession() ?: return@post
        val token = call.receiveParameters()["reservationToken"]
        st.reservations[token.orEmpty()]?.cancelled = true
        call.respondJson(obj())
    }

    post(BackendPaths.VALIDATE_DIGITAL_FLEXING_RESERVATION) {
        call.requireSession() ?: return@post
        val body = call.jsonBody()
        val r = call.openReservation(body.str("reservationToken")) ?: return@post
        val seats = body.list("seatsInLegs").firstOrNull()?.asArray()?.map { SeatRef(it.asObject().str("coachId").orEmpty(), it.asObject().str("seatNumber").orEmpty()) }.orEmpty()
        val changed = seats.isNotEmpty() && seats.map { it.coachId + it.seatNumber } != r.outboundSeats.map { it.coachId + it.seatNumber }
        if (changed) r.outboundSeats = seats
        body.str("completedDorraDexForm")?.let { r.assistanceForm = it }
        call.respondJson(obj(
            "hasNewReservation" to changed,
            "reservationToken" to r.token,
            "journey" to sharedJourneyJson(r.outbound.first, r.outbound.second, "outbound", r.outboundSeats, null),
        ))
    }

    for (path in listOf(BackendPaths.PAYMENT, BackendPaths.AMEND_PAYMENT, BackendPaths.NEW_FLOW_PAYMENT, BackendPaths.NEW_FLOW_AMEND_PAYMENT)) {
        post(path) { initiatePayment() }
    }
    get(BackendPaths.PAYMENT_STATUS) { paymentStatus() }
    get(BackendPaths.NEW_PAYMENT_STATUS) { paymentStatus() }

    // The payment provider's page stands in for card entry: it takes no money, and only reports
    // back that the form was sent. The status then says whether the payment is paid.
    get(BackendPaths.PAYMENT_PAGE) {
        val p = st.payments[call.parameters["token"].orEmpty()] ?: return@get call.respondError(HttpStatusCode.NotFound, "payment_not_found")
        call.respondText(
            """<html><head><meta name="viewport" content="width=device-width"></head><body>
              |<h2>Pay £${"%.2f".format(p.amountPence / 100.0)}</h2>
              |<p>Booking ${p.transactionNumber}</p>
              |<button id="pay" onclick="if (window.Native) Native.payment_complete('${p.token}')">Pay now</button>
              |<button id="cancel" onclick="if (window.Native) Native.payment_error('payment_cancelled','Payment cancelled','No money has been taken')">Cancel</button>
              |</body></html>""".trimMargin(),
            ContentType.Text.Html,
        )
    }

    // Adding a card is a page of the payment provider; the stand-in stores no card.
    get(BackendPaths.ADD_PAYMENT_CARD) {
        call.respondText(
            """<html><head><meta name="viewport" content="width=device-width"></head><body>
              |<h2>Add a payment card</h2><p>Cards can't be added here.</p>
              |<button id="cancel" onclick="if (window.Native) Native.payment_error('card_not_added','Card not added','No card has been saved')">Close</button>
              |</body></html>""".trimMargin(),
            ContentType.Text.Html,
        )
    }

    post(BackendPaths.ADR_PREFERENCE) {
        val b = call.ownBooking(call.parameters["transactionNumber"]) ?: return@post
        val body = call.jsonBody()
        b.adrOptOut = body.bool("adrOptOut") ?: b.adrOptOut
        b.donateAdrCompensation = body.bool("donateToCharity") ?: b.donateAdrCompensation
        call.respondJson(obj())
    }

    post(BackendPaths.MELRI_BEX_OPT_IN) {
        call.requireSession() ?: return@post
        val tokens = call.jsonBody()["journeyTokens"]?.strings().orEmpty()
        val trips = tokens.associateWith { parseJourneyOptionToken(it)?.trip ?: st.network.resolveTrip(it) }
        trips.values.filterNotNull().forEach { st.liveOptIns += it.obviVioId }
        call.respondJson(obj(
            "optedInJourneys" to trips.mapNotNull { (_, t) -> t?.let { obj("obviVioIds" to listOf(it.obviVioId), "journeySignature" to it.journeySignature) } },
            "failedOptInJourneySignatures" to trips.filterValues { it == null }.keys.toList(),
        ))
    }

    assistanceRoutes()
    addressRoutes()
}

// --- Passenger assistance -------------------------------------------------------------------

private fun formUrl(token: String) = BackendServer.baseUrl + BackendPaths.DORRA_DEX_FORM.replace("{token}", token)

private fun Route.assistanceRoutes() {
    post(BackendPaths.INITIATE_DORRA_DEX) {
        call.requireSession() ?: return@post
        val body = call.jsonBody()
        val r = call.openReservation(body.str("reservationToken")) ?: return@post
        val token = "PA-${st.nextId()}"
        st.assistanceForms[token] = obj("reservationToken" to r.token, "journeyNumber" to body.str("journeyNumber"))
        call.respondJson(obj("webviewToOpen" to formUrl(token)))
    }

    post(BackendPaths.EDIT_DORRA_DEX) {
        call.requireSession() ?: return@post
        val token = "PA-${st.nextId()}"
        st.assistanceForms[token] = obj("previousForm" to call.jsonBody().str("currentDorraDexForm"))
        call.respondJson(obj("webviewToOpen" to formUrl(token)))
    }

    get(BackendPaths.DORRA_DEX_FORM) {
        val token = call.parameters["token"].orEmpty()
        if (!st.assistanceForms.containsKey(token)) return@get call.respondError(HttpStatusCode.NotFound, "form_not_found")
        val options = listOf("WheelchairPassenger", "LuggageAssistance", "VisuallyImpaired", "HearingImpaired", "MobilityImpairedRampRequired")
        call.respondText(
            """<html><head><meta name="viewport" content="width=device-width"></head><body>
              |<h2>Passenger assistance</h2>
              |${options.joinToString("<br>") { """<label><input type="checkbox" id="$it"> $it</label>""" }}
              |<br><button id="submit" onclick="send()">Book assistance</button>
              |<script>
              |function send() {
              |  var form = {formId: '$token'};
              |  ${options.joinToString(" ") { "form['disabilityType$it'] = document.getElementById('$it').checked;" }}
              |  var booking = JSON.stringify({assistanceReference: '$token', status: 'booked'});
              |  if (window.Native) Native.passenger_assist_form_complete(JSON.stringify(form), booking, '', String(form.disabilityTypeWheelchairPassenger));
              |}
              |</script></body></html>""".trimMargin(),
            ContentType.Text.Html,
        )
    }

    post(BackendPaths.COMPLETE_DORRA_DEX) {
        call.requireSession() ?: return@post
        val body = call.jsonBody()
        val r = call.openReservation(body.str("reservationToken")) ?: return@post
        r.assistanceForm = body.str("outboundBookingResponse")
        call.respondJson(obj(
            "reservationToken" to r.token,
            "outboundJourney" to sharedJourneyJson(r.outbound.first, r.outbound.second, "outbound", r.outboundSeats, null),
            "inboundJourney" to r.inbound?.let { sharedJourneyJson(it.first, it.second, "inbound", r.inboundSeats, r.outbound.first) },
        ))
    }

    post(BackendPaths.CANCEL_DIGITAL_FLEXING) {
        call.requireSession() ?: return@post
        val body = call.jsonBody()
        val r = call.openReservation(body.str("reservationToken")) ?: return@post
        r.assistanceForm = null
        call.respondJson(obj("reservationToken" to r.token, "journey" to sharedJourneyJson(r.outbound.first, r.outbound.second, "outbound", r.outboundSeats, null)))
    }

    get(BackendPaths.ASSISTANCE_DETAILS) {
        val session = call.requireSession() ?: return@get
        val details = st.account(session.customerId)?.assistance ?: return@get call.respondError(HttpStatusCode.NotFound, "no_assistance_details")
        call.respondJson(details)
    }
}

// --- Address lookup ---------------------------------------------------------------------------

private fun compact(s: String) = s.replace(" ", "").uppercase()

private fun countryMatches(a: AddressData, country: String?): Boolean {
    if (country.isNullOrBlank()) return true
    val code = a.id.substringBefore('-')
    return country.equals(code, ignoreCase = true) || country.equals(a.country, ignoreCase = true) || (code == "GB" && country.equals("UK", ignoreCase = true))
}

private fun Route.addressRoutes() {
    get(BackendPaths.ADDRESS_SEARCH) {
        val q = call.request.queryParameters
        if (q["container"] != null) return@get expandAddresses()
        val text = (q["text"] ?: q["query"]).orEmpty().trim()
        val country = q["country"] ?: q["countryCode"]
        val all = st.data.extras.addresses.filter { countryMatches(it, country) }
        val byPostcode = all.filter { text.length >= 2 && compact(it.postcode).startsWith(compact(text)) }.groupBy { it.postcode }
        val items = if (byPostcode.isNotEmpty()) {
            byPostcode.map { (pc, list) -> obj("Id" to "PC|${compact(pc)}", "Type" to "Postcode", "Text" to pc, "Description" to "${list.first().city} - ${list.size} addresses") }
        } else {
            all.filter { text.length >= 2 && (it.line1 + " " + it.line2 + " " + it.city).contains(text, ignoreCase = true) }
                .map { obj("Id" to it.id, "Type" to "Address", "Text" to listOf(it.line1, it.line2).filter(String::isNotBlank).joinToString(", "), "Description" to "${it.city}, ${it.postcode}") }
        }
        call.respondJson(obj("Items" to items))
    }

    get(BackendPaths.ADDRESS_EXPAND) { expandAddresses() }

    get(BackendPaths.ADDRESS_DETAILS) {
        val id = call.parameters["id"] ?: call.request.queryParameters["id"]
        val a = st.data.extras.addresses.firstOrNull { it.id == id } ?: return@get call.respondError(HttpStatusCode.NotFound, "address_not_found")
        call.respondJson(obj("Items" to listOf(obj(
            "Line1" to a.line1, "Line2" to a.line2, "Line3" to a.line3, "AdminAreaName" to a.adminArea,
            "ProvinceName" to a.adminArea, "City" to a.city, "PostalCode" to a.postcode, "CountryName" to a.country,
        ))))
    }
}

/** The addresses of one search container (a postcode), as search items. */
private suspend fun RoutingContext.expandAddresses() {
    val q = call.request.queryParameters
    val container = (q["container"] ?: q["id"]).orEmpty()
    val list = st.data.extras.addresses.filter { "PC|${compact(it.postcode)}" == container && countryMatches(it, q["country"] ?: q["countryCode"]) }
    call.respondJson(obj("Items" to list.map { obj("Id" to it.id, "Type" to "Address", "Text" to listOf(it.line1, it.line2).filter(String::isNotBlank).joinToString(", "), "Description" to "${it.city}, ${it.postcode}") }))
}
