/*
 * Holds one leg's stations, passenger counts, ticket details and flags for LegFormatter, which
 * writes them out pipe-separated. version is always 1 and is written first; duration is computed
 * once at construction from endLongitude and endLatitude.
 */
package app.sytero.synorio

import core.model.sytero.TicketClass
import app.time.TimeUtils

class JourneyLeg(
    val inbound: Boolean,
    val origin: String,
    val destination: String,
    val startLatitude: Double,
    val endLatitude: Double,
    val endLongitude: Double,
    val adults: Int,
    val children: Int,
    val ticketClass: TicketClass,
    val fareCode: String,
    val ticketId: String,
    val returnTrip: Boolean,
    val passengers: Int,
    val reserved: Boolean,
    val note: String?
)
{
    val version : Int = 1
    val duration: Double = TimeUtils.durationBetween(endLongitude, endLatitude)

    companion object
}
