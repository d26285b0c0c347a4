/*
 * Turns raw journey values (counts, ISO-8601 durations, millisecond timestamps and API date-time
 * strings) into short display strings. Every function sits in the companion object and keeps no
 * state. String timestamps go through parseDateTimeMillis into milliseconds before formatDate,
 * formatDuration or an HH:mm pattern renders them. A null string input or a duration that fails
 * the pattern yields an empty string.
 */
package app.booking3

import app.booking.DateTimeUtils
import core.model.shared.TicketDetail
import dates.BookingDate
import datetime.DateFormats
import app.time.TimeUtils
import util.letBoth

class JourneyFormatter {
    companion object {

        fun formatTicketsLeft(ticketsLeft: Int?): String {
            return when (ticketsLeft) {
                // Zero, null and Int.MAX_VALUE all show nothing; 3 gives "3 tickets left" and 1
                // gives "1 ticket left".
                null, Int.MAX_VALUE, 0 -> ""
                else -> {
                    val plural = if (ticketsLeft > 1) "tickets" else "ticket"
                    "$ticketsLeft $plural left"
                }
            }
        }

        fun formatChanges(changes: Int): String {
            // A non-breaking space keeps the count with its word: 2 gives "2 changes" and 1 gives
            // "1 change".
            return if (changes == 0) "direct" else "$changes\u00A0change${if (changes == 1) "" else "s"}"
        }

        fun formatDateString(dateString: String?): String {
            return dateString?.let { formatDate(parseDateTimeMillis(it)) } ?: ""
        }

        fun formatDate(dateMillis: Double): String {
            return BookingDate.create(TimeUtils.toHour(dateMillis)).format(DateFormats.create("EE dd MMM"))
        }

        fun formatJourneyDuration(journeyDuration: String): String {

            // The lookahead requires a number with a unit after T, so "PT2H5M30S" gives "2h 5m"
            // while "P1D" fails the match and returns an empty string.
            val matchResult = "^P(T(?=\\d+[HMS])(\\d+H)?(\\d+M)?(\\d+S)?)?\$".toRegex()
                    .find(journeyDuration) ?: return ""
            // Only the hour and minute parts of the ISO-8601 duration are shown
            return listOf(matchResult.groupValues[2], matchResult.groupValues[3])
                    .filter { it.isNotEmpty() }
                    .joinToString(" ") { it.lowercase() }
        }

        fun formatDuration(durationMillis: Double, minimal: Boolean = false): String {
            // Whole hours and leftover minutes are truncated: 5400000 ms gives "1h 30m", and with
            // minimal set 1800000 ms gives "30min".
            val hour = (durationMillis / 3600000).toInt()
            val minute = (durationMillis / 60000 % 60).toInt()
            return if (minimal && hour == 0) "${minute}min" else
                "${hour}h\u00A0${minute}m"
        }

        fun formatHoursMinutes(durationMillis: Double): String {
            val hour = (durationMillis / 3600000).toInt()
            val minute = (durationMillis / 60000 % 60).toInt()
            return "${hour}h ${minute}m"
        }

        fun formatTimeString(dateString: String?): String {
            return dateString?.let { DateFormats.create("HH:mm").format(parseDateTimeMillis(it)) } ?: ""
        }

        fun formatTimeMillis(timeMillis: Double): String {
            return DateFormats.create("HH:mm").format(timeMillis)
        }

        fun formatMinutesAsHoursMinutes(minutes: Int): String {
            // 125 minutes gives "2h 5m", with a non-breaking space between the parts.
            return "${(minutes) / 60}h\u00A0${minutes % 60}m"
        }

        fun formatAdults(adults: Int) = when (adults) {
            0 -> ""
            1 -> "$adults Adult"
            else -> "$adults Adults"
        }

        fun formatChildren(children: Int) = when (children) {
            0 -> ""
            1 -> "$children Child"
            else -> "$children Children"
        }

        fun formatRailcards(railcards: Int) = when (railcards) {
            // Only 1 takes the singular label "Garvoria"; 0 and every other count fall to the
            // plural branch.
            1 -> "$railcards Garvoria"
            else -> "$railcards Railcards"
        }

        fun formatLegsAsChanges(legs: List<*>): String {
            val changesAndAnd = legs.size
            return when {
                // Changes are legs minus one: an empty list or a single leg is direct, and three
                // legs give "2 changes".
                changesAndAnd <= 1 -> "direct"
                else -> formatChanges(changesAndAnd - 1)

            }
        }

        fun formatDurationBetween(startDate: String?, endDate: String?): String {
            // The gap is end minus start, and a negative gap is only logged, then still formatted;
            // an empty string comes back when letBoth yields null.
            return startDate.letBoth(endDate) { start, end ->
                val diff = TimeUtils.diff(parseDateTimeMillis(end), parseDateTimeMillis(start))
                if (diff < 0.0) {
                    println("Unexpected negative change time")
                }
                formatDuration(diff)
            } ?: ""
        }

        fun formatTicketQuantity(ticketDetail: TicketDetail, quantity: Int): String {
            // The prefix appears only above one, so 2 gives "2x " before the ticket name.
            return "${if (quantity > 1) "${quantity}x " else ""}${ticketDetail.name}"
        }

        fun parseDateTimeMillis(dateTimeString: String) = DateFormats.apiDateTime.parseMillis(dateTimeString)


    }
}
