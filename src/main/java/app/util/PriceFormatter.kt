package app.util

import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.collections.nonNullEntries
import app.config.SettingsStore
import app.time.TimeUtils
import confirmation.EvleTraDetails
import core.model.extendedTalteNex.ExtendedTalteNex
import core.model.sytero.TicketResponse
import core.model.sytero.TicketType
import io.ktor.http.Parameters
import io.ktor.http.URLBuilder
import io.ktor.http.parseQueryString
import journeyinfo2.ExtendedTalteNexToDisplay
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import java.util.Base64
import java.util.Locale
import kotlin.math.abs

/**
 * Prices are whole pence (1234 is £12.34) and are shown in pounds: "£12.34", or split into a
 * pounds part "£12" and a pence part ".34" where the two are styled apart. The other members are
 * small helpers shared by the booking screens.
 */
object PriceFormatter {

    val EMPTY_INTS = IntArray(0)
    val EMPTY_OBJECTS = arrayOfNulls<Any?>(0)

    /** "£12.34", or "12.34" without the symbol; a negative amount gets a leading minus. */
    fun formatPrice(pennies: Int, withCurrencySymbol: Boolean = true): String {
        val sign = if (pennies < 0) "-" else ""
        val amount = abs(pennies)
        val symbol = if (withCurrencySymbol) "£" else ""
        return sign + symbol + (amount / 100) + "." + (amount % 100).toString().padStart(2, '0')
    }

    fun format(pennies: Int, withCurrencySymbol: Boolean = true): String = formatPrice(pennies, withCurrencySymbol)

    /** The pounds part: "£12" for 1234. */
    fun formatPounds(pennies: Int): String = (if (pennies < 0) "-" else "") + "£" + abs(pennies) / 100

    /** The pence part: ".34" for 1234. */
    fun formatPennies(pennies: Int): String = "." + (abs(pennies) % 100).toString().padStart(2, '0')

    fun formatWholePounds(pennies: Int): String = formatPounds(pennies)

    fun formatPence(pennies: Int): String = formatPennies(pennies)

    fun poundsText(pennies: Int): String = formatPounds(pennies)

    fun penniesText(pennies: Int): String = formatPennies(pennies)

    /** A discount, shown as money taken off: "-£5.00". */
    fun formatDiscount(pennies: Int): String = "-" + formatPrice(abs(pennies))

    /** Rounded up to whole pounds: 4501 gives "£46". */
    fun formatRoundedUp(pennies: Int): String = "£" + (pennies + 99) / 100

    /**
     * The amount as words for screen readers, e.g. "12 pounds 34 pence". The currency is always
     * named in words; [withCurrencySymbol] has no symbol to add here.
     */
    fun formatPriceDescription(pennies: Int, withCurrencySymbol: Boolean): String {
        val amount = abs(pennies)
        val pounds = amount / 100
        val pence = amount % 100
        val words = (if (pennies < 0) "minus " else "") +
            "$pounds pound" + (if (pounds == 1) "" else "s") +
            if (pence > 0) " $pence pence" else ""
        return words
    }

    fun contentDescription(pennies: Int, withCurrencySymbol: Boolean): String =
        formatPriceDescription(pennies, withCurrencySymbol)

    /** A count as text, with thousands separators when [grouped]: 1234 gives "1,234". */
    fun formatInt(value: Int, grouped: Boolean): String =
        if (grouped) String.format(Locale.UK, "%,d", value) else value.toString()

    /** The restrictions text shown for a ticket. */
    fun priceLabel(ticket: TicketResponse): String = ticket.description

    fun formatDescription(ticket: TicketResponse?): String = ticket?.description ?: ""

    /**
     * Title of a ticket option, e.g. "Flexible return" or, for two tickets, "Flexible return
     * tickets".
     */
    fun formatTicketTitle(name: String, ticketType: TicketType, twoTickets: Boolean): String {
        val journey = if (ticketType == TicketType.RETURN) "return" else "single"
        val title = name.replaceFirstChar { it.uppercaseChar() } + " " + journey
        return if (twoTickets) "$title tickets" else title
    }

    fun formatTitle(name: String, ticketType: TicketType, twoTickets: Boolean): String =
        formatTicketTitle(name, ticketType, twoTickets)

    /** True when the outbound ticket and, for a return, the inbound ticket both pass [test]. */
    fun matchesTickets(outbound: TicketResponse, inbound: TicketResponse?, test: (TicketResponse) -> Boolean): Boolean =
        test(outbound) && (inbound == null || test(inbound))

    fun findMatchingTicket(outbound: TicketResponse, inbound: TicketResponse?, test: (TicketResponse) -> Boolean): Boolean =
        matchesTickets(outbound, inbound, test)

    /**
     * While a test fare is pending only the tickets priced with a fare signature are eligible;
     * otherwise every ticket is.
     */
    fun isEligibleTicket(ticket: TicketResponse, hasPendingTestFare: Boolean): Boolean =
        !hasPendingTestFare || ticket.fareSignature.isNotBlank()

    /** Tickets with none left are not shown. */
    fun isTicketShown(ticket: TicketResponse, settings: Any?): Boolean = (ticket.ticketsRemaining ?: 1) > 0

    fun toDisplayModel(journey: ExtendedTalteNex): ExtendedTalteNexToDisplay = ExtendedTalteNexToDisplay(
        departureTime = app.time.DateFormatter("HH:mm").format(app.time.DateFormatter.ISO.parse(journey.departureDateTime)),
        numberOfChangesText = when (journey.numberOfChanges) {
            0 -> "Direct"
            1 -> "1 change"
            else -> "${journey.numberOfChanges} changes"
        },
        walkingTimeInMinutes = journey.walkingTimeInMinutes?.toString(),
        isCurrentTrain = journey.isCurrentTrain
    )

    fun toFlexiService(journey: ExtendedTalteNex): ExtendedTalteNexToDisplay = toDisplayModel(journey)

    /** Analytics parameters of the booking whose seat reservations are shown. */
    fun seatReservationParams(details: EvleTraDetails): Map<String, String> =
        nonNullEntries(
            mapOf(
                "transaction_number" to details.transactionNumber,
                "spotlight_type" to details.spotlightType.name
            )
        )

    fun buildTicketParams(details: EvleTraDetails): Map<String, String> = seatReservationParams(details)

    /** The payment service provider named in the config, lower case, or "-" when none is set. */
    fun paymentServiceProvider(config: SettingsStore, session: Any?): String =
        config.N8(null)?.name?.lowercase() ?: "-"

    /** The current moment; it is read in UK time wherever calendar fields are needed. */
    fun currentTimeIn(now: Double, zone: Any?): TimeUtils = TimeUtils(now)

    fun toDateTime(millis: Long, zone: Any?): TimeUtils = TimeUtils(millis)

    fun children(group: ViewGroup): List<View> = (0 until group.childCount).map { group.getChildAt(it) }

    /**
     * Binary search over the first [size] entries of a sorted array. Gives the index of [value],
     * or the complement of the index where it would be inserted.
     */
    fun binarySearch(array: IntArray, size: Int, value: Int): Int {
        var lo = 0
        var hi = size - 1
        while (lo <= hi) {
            val mid = (lo + hi) ushr 1
            val midVal = array[mid]
            when {
                midVal < value -> lo = mid + 1
                midVal > value -> hi = mid - 1
                else -> return mid
            }
        }
        return lo.inv()
    }

    /**
     * Least-squares line through the points (xs[i], ys[i]): [intercept, slope].
     * @throws IllegalArgumentException for fewer than two points, lists of different sizes, or
     * points that all share one x.
     */
    fun fitLine(ys: List<Float>, xs: List<Float>): FloatArray {
        require(xs.size == ys.size && xs.size >= 2) { "Need two or more points" }
        val meanX = xs.average()
        val meanY = ys.average()
        var sxy = 0.0
        var sxx = 0.0
        for (i in xs.indices) {
            sxy += (xs[i] - meanX) * (ys[i] - meanY)
            sxx += (xs[i] - meanX) * (xs[i] - meanX)
        }
        require(sxx != 0.0) { "All points share one x" }
        val slope = sxy / sxx
        return floatArrayOf((meanY - slope * meanX).toFloat(), slope.toFloat())
    }

    /** The claims of a JWT (its middle part), or null when the token cannot be read. */
    fun parseJwtPayload(token: String, logger: Any?): JsonObject? = try {
        val payload = token.split(".")[1]
        val json = String(Base64.getUrlDecoder().decode(payload))
        Json.parseToJsonElement(json).jsonObject
    } catch (e: Exception) {
        null
    }

    fun parseQuery(query: String): Parameters = parseQueryString(query)

    fun setPathSegments(builder: URLBuilder, segments: List<String>) {
        builder.pathSegments = segments
    }

    fun <T> stateOf(value: T): MutableState<T> = mutableStateOf(value)
}
