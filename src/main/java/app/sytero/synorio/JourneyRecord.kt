/*
 * Holds one journey's times, stations, class and flags and turns it into a single pipe-separated
 * line. duration is computed once at construction from endTime and startTime, then formatted as
 * hours and minutes when serializing.
 */
package app.sytero.synorio

import app.booking.DateTimeConverter
import app.booking3.JourneyFormatter
import core.model.sytero.TicketClass
import app.time.TimeUtils

class JourneyRecord(
    val journeyId: String,
    val origin: String,
    val startTime: Double,
    val endTime: Double,
    val ticketClass: TicketClass,
    val destination: String,
    val tripType: String,
    val returnTrip: Boolean,
    val passengers: Int,
    val reserved: Boolean,
    val note: String?
) {
    val duration: Double = TimeUtils.durationBetween(endTime, startTime)

    fun serialize(): String {
        val startMillis = DateTimeConverter.toEpochMillis(startTime)
        val endMillis = DateTimeConverter.toEpochMillis(endTime)
        val durationText = JourneyFormatter.formatHoursMinutes(duration)
        val classText = ticketClass.name.lowercase()
        val tripTypeText = if (returnTrip) "return" else "single"
        val reservedText = if (reserved) "reserved" else "unreserved"
        val safeNote = note ?: ""

        val sb = StringBuilder()
        // Field order: a fixed leading 1, id, origin, start and end epoch millis, duration text,
        // lowercase class, destination, the raw tripType, then single or return, passengers,
        // reserved or unreserved, and the note. A null note becomes empty, so a non-return
        // reserved record with no note ends in |single|2|reserved| for two passengers.
        sb.append("1|")
            .append(journeyId).append("|")
            .append(origin).append("|")
            .append(startMillis).append("|")
            .append(endMillis).append("|")
            .append(durationText).append("|")
            .append(classText).append("|")
            .append(destination).append("|")
            .append(tripType).append("|")
            .append(tripTypeText).append("|")
            .append(passengers).append("|")
            .append(reservedText).append("|")
            .append(safeNote)

        return sb.toString()
    }
}
