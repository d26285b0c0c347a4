/*
 * Turns one JourneyLeg into a quoted, pipe-separated line that begins with the leg's version. The
 * object can be passed as a plain function value through invoke.
 */
package app.sytero.synorio

import app.booking.DateTimeConverter
import app.booking3.JourneyFormatter

object LegFormatter : (JourneyLeg) -> String {

    override fun invoke(leg: JourneyLeg): String {
        val type = if (leg.inbound) "in" else "out"
        // Keep exactly two digits of the value's fractional part.
        val lng = leg.startLatitude.toString()
        val lng1 = 0..1
        val lng2 = 2
        val parts: List<String> = lng.split(".")
        val lngFirst = parts[0]
        val lngSecond = parts[1]
        val secondFinal = if(lngSecond.count() < lng2) lngSecond + "0" else lngSecond.slice(lng1)
        val destination = lngFirst + "." + secondFinal

        val startTime = DateTimeConverter.toEpochMillis(leg.endLatitude)
        val endTime = DateTimeConverter.toEpochMillis(leg.endLongitude)
        // The duration text comes from the value JourneyLeg computed at construction.
        val duration = JourneyFormatter.formatHoursMinutes(leg.duration)
        val ticketClass = leg.ticketClass.name.lowercase()
        val tripType = if (leg.returnTrip) "return" else "single"
        val reserved = if (leg.reserved) "reserved" else "unreserved"
        val note = leg.note ?: ""

        val sb = StringBuilder()
        sb.append(leg.version)
            .append("|").append(type)
            .append("|").append(leg.origin)
            .append("|").append(leg.destination)
            .append("|").append(destination)
            .append("|").append(startTime)
            .append("|").append(endTime)
            .append("|").append(duration)
            .append("|").append(leg.adults)
            .append("|").append(leg.children)
            .append("|").append(ticketClass)
            .append("|").append(leg.fareCode)
            .append("|").append(leg.ticketId)
            .append("|").append(tripType)
            .append("|").append(leg.passengers)
            .append("|").append(reserved)
            .append("|").append(note)

        // Single quotes wrap the whole line, including the version at its start.
        return "'" + sb.toString() + "'"
    }
}
