// Replacement of the app's HTTP backend for running and testing here: what it keeps in memory for
// one start (accounts, sessions, bookings, reservations, payments, check-ins, assistance requests),
// seeded from the data files.
package backend

import java.time.Clock
import java.time.LocalDate
import java.time.ZonedDateTime
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.serialization.json.JsonObject

internal class Session(val accessToken: String, val refreshToken: String, val customerId: String, val sso: Boolean, val expires: ZonedDateTime)

internal class BookedJourney(
    val journeyNumber: Int,
    val direction: String,
    val trip: Trip,
    val product: ProductData,
    val pax: Passengers,
    val seats: List<SeatRef>,
    val fare: PricedFare,
    val utns: List<String>,
)

internal class Booking(
    val transactionNumber: String,
    val customerId: String,
    val collectionReference: String?,
    val purchased: ZonedDateTime,
    val fulfilmentType: String,
    val card: JsonObject?,
    val journeys: List<BookedJourney>,
    val paymentMethod: String = "card",
    val loyaltyCreditUsedPence: Int = 0,
    val isThirdPartyImport: Boolean = false,
    val promotion: PromotionData? = null,
) {
    var adrOptOut = false
    var donateAdrCompensation = false
    /** A return ticket is priced once, on the outbound journey. */
    val totalPence: Int get() = journeys.filter { !(it.direction == "inbound" && it.product.type == "return") }.sumOf { it.fare.totalPence } - loyaltyCreditUsedPence
}

/** A journey choice held between review and payment. */
internal class Reservation(
    val token: String,
    val customerId: String?,
    val outbound: Pair<Trip, ProductData>,
    val inbound: Pair<Trip, ProductData>?,
    val pax: Passengers,
    val promotion: PromotionData?,
    var outboundSeats: List<SeatRef>,
    var inboundSeats: List<SeatRef>,
    val expires: ZonedDateTime,
    val originalTransactionNumber: String?,
    val isDigitalFlexing: Boolean,
) {
    var assistanceForm: String? = null
    var cancelled = false
}

internal class Payment(
    val token: String,
    val transactionNumber: String,
    val reservation: Reservation,
    val method: String,
    val amountPence: Int,
    val loyaltyCreditPence: Int,
    val cardId: Int?,
) {
    var booking: Booking? = null
}

internal class BackendState(val data: BackendData, private val clock: Clock) {
    val network = Network(data)
    val fares = FareTable(network, data.fares)
    val startedAt: ZonedDateTime = now()
    val startDate: LocalDate = startedAt.toLocalDate()

    val accounts: MutableList<AccountData> = CopyOnWriteArrayList(data.accounts.accounts)
    val sessions = ConcurrentHashMap<String, Session>()
    val refreshTokens = ConcurrentHashMap<String, Session>()
    val attestationTokens = ConcurrentHashMap<String, Long>()
    val bookings: MutableList<Booking> = CopyOnWriteArrayList()
    val reservations = ConcurrentHashMap<String, Reservation>()
    val payments = ConcurrentHashMap<String, Payment>()
    val checkIns: MutableSet<String> = ConcurrentHashMap.newKeySet()
    /** The journey ids of every live-data request, in the order they came. */
    val liveDataRequests: MutableList<List<String>> = CopyOnWriteArrayList()
    val competitionEntries: MutableSet<String> = ConcurrentHashMap.newKeySet()
    val offerEvents: MutableList<JsonObject> = CopyOnWriteArrayList()
    val liveOptIns: MutableSet<String> = ConcurrentHashMap.newKeySet()
    val importedUtns: MutableSet<String> = ConcurrentHashMap.newKeySet()
    val assistanceForms = ConcurrentHashMap<String, JsonObject>()
    val verificationEmails: MutableList<String> = CopyOnWriteArrayList()
    val promotionTokens = ConcurrentHashMap<String, String>()
    private val counter = AtomicInteger(0)

    /** Payments answer unpaid unless a test sets this (only test code sets it). */
    @Volatile var paymentsPaid = false
    val paidTokens: MutableSet<String> = ConcurrentHashMap.newKeySet()

    fun now(): ZonedDateTime = ZonedDateTime.now(clock).withZoneSameInstant(LONDON)
    fun today(): LocalDate = now().toLocalDate()
    fun nextId(): Int = counter.incrementAndGet()

    fun account(customerId: String?) = accounts.firstOrNull { it.customerId == customerId }
    fun accountByEmail(email: String?) = accounts.firstOrNull { it.email.equals(email?.trim(), ignoreCase = true) }

    // --- Sessions -------------------------------------------------------------------------

    fun newSession(account: AccountData, sso: Boolean): Session {
        val expires = now().plusHours(1)
        val id = nextId()
        val claims = obj(
            "sub" to account.customerId,
            "cbeUserId" to account.customerId,
            "email" to account.email,
            "iat" to now().toEpochSecond(),
            "exp" to expires.toEpochSecond(),
            "sid" to id,
            // The customer is in cbeUserId only: the app signs in every session as SSO (handleLogin)
            // and on restoring or refreshing takes a token with user.CustomerId for an old password
            // (Tram) token, which needs stored credentials that it no longer keeps.
        )
        val enc = Base64.getUrlEncoder().withoutPadding()
        val header = enc.encodeToString("""{"alg":"none","typ":"JWT"}""".toByteArray())
        val payload = enc.encodeToString(claims.toString().toByteArray())
        val signature = enc.encodeToString("local-backend-$id".toByteArray())
        val session = Session("$header.$payload.$signature", "rt-${account.customerId}-$id-${System.nanoTime()}", account.customerId, sso, expires)
        sessions[session.accessToken] = session
        refreshTokens[session.refreshToken] = session
        return session
    }

    fun endSession(session: Session) {
        sessions.remove(session.accessToken)
        refreshTokens.remove(session.refreshToken)
    }

    // --- Bookings -------------------------------------------------------------------------

    fun utnsFor(transactionNumber: String, journeyNumber: Int, pax: Passengers): List<String> =
        (1..pax.count).map { "${transactionNumber.takeLast(6)}$journeyNumber${"%02d".format(it)}" }

    fun barcodeFor(utn: String, j: BookedJourney): String =
        Base64.getEncoder().encodeToString("ELX|$utn|${j.trip.origin.crs}|${j.trip.destination.crs}|${j.trip.date}|${j.product.code}|${j.product.ticketClass}".toByteArray())

    fun newTransactionNumber() = "EL4" + (200000 + nextId()).toString()

    fun newCollectionReference(): String {
        val letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"
        var n = (now().toEpochSecond() * 31 + nextId()).toULong()
        return (1..8).map { letters[(n % letters.length.toULong()).toInt()].also { _ -> n /= letters.length.toULong() } }.joinToString("")
    }

    /** Seats in coaches of the ticket's class that no booking or reservation holds. */
    fun allocateSeats(trip: Trip, ticketClass: String, count: Int): List<SeatRef> {
        val taken = takenSeats(trip)
        return coachesOf(trip.service.data.trainName).filter { it.second == ticketClass }.flatMap { (coach, _) ->
            (1..SEATS_PER_COACH).map { SeatRef(coach, it.toString()) }
        }.filter { "${it.coachId}${it.seatNumber}" !in taken && !isSeatUnavailable(trip, it.coachId, it.seatNumber) }.take(count)
    }

    fun takenSeats(trip: Trip): Set<String> = buildSet {
        bookings.flatMap { it.journeys }.filter { it.trip.rsid == trip.rsid && it.trip.date == trip.date }.forEach { j -> j.seats.forEach { add("${it.coachId}${it.seatNumber}") } }
        reservations.values.filter { !it.cancelled }.forEach { r ->
            if (r.outbound.first.rsid == trip.rsid && r.outbound.first.date == trip.date) r.outboundSeats.forEach { add("${it.coachId}${it.seatNumber}") }
            if (r.inbound?.first?.rsid == trip.rsid && r.inbound.first.date == trip.date) r.inboundSeats.forEach { add("${it.coachId}${it.seatNumber}") }
        }
    }

    /** Seats sold by other sellers, spread over the train by a fixed rule per service and date. */
    fun isSeatUnavailable(trip: Trip, coach: String, seat: String) = Math.floorMod("${trip.rsid}${trip.date}$coach$seat".hashCode(), 10) < 4

    /** Seats taken out of use (broken) on a train: the last seat of coach B. */
    fun isSeatRemoved(coach: String, seat: String) = coach == "B" && seat == SEATS_PER_COACH.toString()

    init {
        val purchaseBase = now()
        data.bookings.bookings.forEach { b ->
            val purchased = purchaseBase.minusDays(b.purchasedDaysAgo.toLong())
            val account = account(b.customerId)
            val card = account?.paymentCards?.firstOrNull { it.int("cardId") == b.cardId }
            val journeys = b.journeys.mapNotNull { j ->
                val trip = seedTrip(j.service, j.origin, j.destination, j.dayOffset) ?: return@mapNotNull null
                val product = fares.product(j.product) ?: return@mapNotNull null
                val pax = Passengers(j.adults, j.children, j.railcards)
                val fare = fares.price(product, trip.origin.crs, trip.destination.crs, pax, trip, purchased.toLocalDate(), null)
                    ?: fares.price(product.copyAsWalkUp(), trip.origin.crs, trip.destination.crs, pax, trip, purchased.toLocalDate(), null)!!
                BookedJourney(j.journeyNumber, j.direction, trip, product, pax, j.seats.map { SeatRef(it[0], it[1]) }, fare, utnsFor(b.transactionNumber, j.journeyNumber, pax))
            }
            bookings += Booking(b.transactionNumber, b.customerId, b.collectionReference, purchased, b.fulfilmentType, card, journeys)
        }
    }

    /** The trip of a seeded booking: a named service, or "@next" for the next train after the start; a day without trains moves on to the next with trains. */
    fun seedTrip(service: String, origin: String, destination: String, dayOffset: Int): Trip? {
        val date = generateSequence(startDate.plusDays(dayOffset.toLong())) { it.plusDays(1) }.first(network::runsOn)
        if (service != "@next") return network.trip(service, date, origin, destination)
        return (0..3).asSequence().flatMap { network.trips(listOf(origin), listOf(destination), date.plusDays(it.toLong())).asSequence() }
            .firstOrNull { it.departure.isAfter(startedAt.plusMinutes(30)) }
    }

    private fun ProductData.copyAsWalkUp() = fares.allProducts.first { it.category == "anytime" && it.type == type && it.ticketClass == ticketClass }
}
