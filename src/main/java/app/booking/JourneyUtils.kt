/*
 * Reads and writes pipe-separated journey signatures. journeySignature keeps the first seven
 * fields and appends the legs' rsids, joined by semicolons, as an eighth field.
 * parseJourneySignature accepts only the V2 form and turns its two date and time pairs into UTC
 * TimeUtils values through DATE_FORMAT. getIneligibleReasonName lowercases the name of the first
 * ineligibility reason.
 */
package app.booking

import com.soywiz.klock.DateFormat
import app.time.TimeUtils
import core.model.shared.Leg
import journey2.Journey2

// Format: "V2|start|end|startTicketDate|startTicketTime|endTicketDate|endTicketTime"
private val DATE_FORMAT = DateFormat("yyyyMMdd HHmm")

fun Journey2.getIneligibleReasonName(): String? =
    changeOfJourneyIneligibleReasons
        ?.firstOrNull()
        ?.name
        ?.lowercase()

fun journeySignature(journeySignature: String, legs: List<Leg>?): String {
    // Cutting to seven fields drops any rsid field already present, so signing again replaces it
    // instead of stacking a second one.
    val firstSignaturePart = journeySignature.split("|").take(7).joinToString("|")

    val secondSignaturePart =
        legs
            ?.mapNotNull { it.rsid }
            ?.joinToString(";")

    return secondSignaturePart
        ?.takeIf(String::isNotEmpty)
        ?.let { "$firstSignaturePart|$it" }
        ?: firstSignaturePart
}

fun parseJourneySignature(journeySignature: String): ParsedJourneySignature? {
    if (!journeySignature.startsWith("V2|")) return null
    val parts = journeySignature.split("|").take(7).toList()
    return if (parts.size < 7) {
        null
    } else {
        ParsedJourneySignature(
            originCrsOrNlc = parts[1],
            destinationCrsOrNlc = parts[2],
            departureDateTime = parseSignatureDate(parts[3], parts[4]),
            arrivalDateTime = parseSignatureDate(parts[5], parts[6])
        )
    }
}

private fun parseSignatureDate(
    ticketDate: String,
    ticketTime: String
): TimeUtils? =
    if (ticketDate.length != 6 || ticketTime.length != 4) {
        // Six-character dates get "20" prefixed to match yyyyMMdd, and a value that fails to parse
        // gives null.
        null
    } else {
        DATE_FORMAT
            .tryParse(
                "20" + "$ticketDate " + ticketTime,
                false
            )?.utc?.let { TimeUtils(it.unixMillis) }
    }
