// Replacement of the app's HTTP backend for running and testing here: the railway it serves
// (stations, services and their calling points), journeys computed from the timetable, and live
// running computed from the timetable and the clock.
package backend

import java.time.Duration
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import kotlinx.serialization.json.JsonObject

internal class Stop(val crs: String, val arr: LocalTime?, val dep: LocalTime?, val platform: String)

internal class Service(val data: ServiceData) {
    val rsid get() = data.rsid
    val stops: List<Stop> = data.stops.map { Stop(it[0]!!, it[1]?.let(LocalTime::parse), it[2]?.let(LocalTime::parse), it.getOrNull(3) ?: "") }
    fun indexOf(crs: String) = stops.indexOfFirst { it.crs == crs }
}

private val YYMMDD = DateTimeFormatter.ofPattern("yyMMdd")
private val HHMM = DateTimeFormatter.ofPattern("HHmm")

/** One train ride: a service on a date, boarding at stop [from] and leaving at stop [to]. */
internal class Trip(val service: Service, val date: LocalDate, val from: Int, val to: Int) {
    val origin get() = service.stops[from]
    val destination get() = service.stops[to]
    val rsid get() = service.rsid
    fun timeAt(t: LocalTime): ZonedDateTime = date.atTime(t).atZone(LONDON)
    val departure: ZonedDateTime get() = timeAt(origin.dep!!)
    val arrival: ZonedDateTime get() = timeAt(destination.arr!!)
    val minutes: Int get() = Duration.between(departure, arrival).toMinutes().toInt()

    /** "V2|start|end|startDate|startTime|endDate|endTime|rsid", the form the app parses. */
    val journeySignature: String
        get() = "V2|${origin.crs}|${destination.crs}|${departure.format(YYMMDD)}|${departure.format(HHMM)}|" +
            "${arrival.format(YYMMDD)}|${arrival.format(HHMM)}|$rsid"

    val legId: String get() = "$rsid-${date.format(YYMMDD)}-${origin.crs}-${destination.crs}"
    val obviVioId: String get() = "LIVE-$legId"
    val journeyId: String get() = "J-$legId"
}

internal class Network(val data: BackendData) {
    val operator = data.timetable.operator
    val stations: Map<String, StationData> = data.stations.stations.associateBy { it.crs }
    private val groups: Map<String, StationData> = data.stations.groups.associateBy { it.crs }
    val services: List<Service> = data.timetable.services.map(::Service)
    private val byRsid = services.associateBy { it.rsid }

    fun service(rsid: String) = byRsid[rsid]

    /** A station or group by CRS or NLC code. */
    fun findStation(code: String?): StationData? {
        if (code.isNullOrBlank()) return null
        val c = code.trim().uppercase()
        return stations[c] ?: groups[c] ?: stations.values.firstOrNull { it.nlc == c } ?: groups.values.firstOrNull { it.nlc == c }
    }

    /** The served stations a code stands for: itself, or a group's members. */
    fun members(code: String?): List<String> {
        val s = findStation(code) ?: return emptyList()
        return if (s.members.isNotEmpty()) s.members else listOf(s.crs)
    }

    fun stationJson(crs: String): JsonObject {
        val s = stations[crs] ?: groups[crs]
        return obj("displayName" to (s?.name ?: crs), "crs" to crs, "nlc" to s?.nlc)
    }

    fun miles(a: String, b: String): Double = Math.abs((stations[a]?.mile ?: 0.0) - (stations[b]?.mile ?: 0.0))

    fun runsOn(date: LocalDate): Boolean =
        "%02d-%02d".format(date.monthValue, date.dayOfMonth) !in data.timetable.noServiceDates

    /** Direct trains on [date] from any of [origins] to any of [destinations], by departure time. */
    fun trips(origins: List<String>, destinations: List<String>, date: LocalDate): List<Trip> {
        if (!runsOn(date)) return emptyList()
        return services.mapNotNull { s ->
            val from = s.stops.indexOfFirst { it.crs in origins && it.dep != null }
            if (from < 0) return@mapNotNull null
            val to = (from + 1 until s.stops.size).firstOrNull { s.stops[it].crs in destinations && s.stops[it].arr != null }
                ?: return@mapNotNull null
            Trip(s, date, from, to)
        }.sortedBy { it.departure }
    }

    fun trip(rsid: String, date: LocalDate, originCrs: String, destinationCrs: String): Trip? {
        val s = service(rsid) ?: return null
        val from = s.indexOf(originCrs)
        val to = s.indexOf(destinationCrs)
        if (from < 0 || to <= from || s.stops[from].dep == null || s.stops[to].arr == null) return null
        return Trip(s, date, from, to)
    }

    /**
     * Finds the trip a token names: a journey signature ("V2|..."), a leg id, an obviVio id, a
     * journey id, or any token of this server that embeds one of them.
     */
    fun resolveTrip(token: String?): Trip? {
        if (token.isNullOrBlank()) return null
        Regex("V2\\|([A-Z]{3})\\|([A-Z]{3})\\|(\\d{6})\\|\\d{4}\\|\\d{6}\\|\\d{4}\\|([0-9A-Z]{4})").find(token)?.let { m ->
            val (o, d, date, rsid) = m.destructured
            return trip(rsid, LocalDate.parse(date, YYMMDD), o, d)
        }
        Regex("([0-9A-Z]{4})-(\\d{6})-([A-Z]{3})-([A-Z]{3})").find(token)?.let { m ->
            val (rsid, date, o, d) = m.destructured
            return trip(rsid, LocalDate.parse(date, YYMMDD), o, d)
        }
        return null
    }
}

/** Live running of a trip, derived from the service's usual delay, the date and the clock. */
internal class LiveRunning(val trip: Trip, now: ZonedDateTime) {
    private val serviceStart = trip.timeAt(trip.service.stops.first().dep!!)
    private val serviceEnd = trip.timeAt(trip.service.stops.last().arr!!)

    /** Live data exists from two hours before the train starts until an hour after it ends. */
    val available: Boolean = now.isAfter(serviceStart.minusHours(2)) && now.isBefore(serviceEnd.plusHours(1))

    /** Minutes late at each stop after the first; the first stop is left on time. */
    val delayMinutes: Int = run {
        val usual = trip.service.data.usualDelayMinutes
        if (usual == 0) 0 else maxOf(0, usual + (trip.date.dayOfYear % 3) - 1)
    }

    fun delayAt(stopIndex: Int) = if (stopIndex == 0) 0 else delayMinutes

    fun estimatedDeparture(i: Int): ZonedDateTime? = trip.service.stops[i].dep?.let { trip.timeAt(it).plusMinutes(delayAt(i).toLong()) }
    fun estimatedArrival(i: Int): ZonedDateTime? = trip.service.stops[i].arr?.let { trip.timeAt(it).plusMinutes(delayAt(i).toLong()) }

    /** "normal" or "delayed", the app's JourneyStatus names in lower case. */
    val status: String get() = if (available && (delayAt(trip.to) >= 5 || delayAt(trip.from) >= 5)) "delayed" else "normal"

    val delayReason: String get() = if (delayMinutes > 0) "This train has been delayed by a slow-running train in front" else ""
}

internal fun Network.legJson(
    trip: Trip,
    now: ZonedDateTime,
    includeLive: Boolean,
    seats: List<SeatRef> = emptyList(),
    includeTrainInformation: Boolean = false,
    baseUrl: String = "",
): JsonObject {
    val live = LiveRunning(trip, now)
    val menu = trip.service.data.evreFen
    return obj(
        "arrivalDateTime" to iso(trip.arrival),
        "departureDateTime" to iso(trip.departure),
        "destination" to stationJson(trip.destination.crs),
        "durationInMinutes" to trip.minutes,
        "legId" to trip.legId,
        "rsid" to trip.rsid,
        "mode" to "TRAIN",
        "origin" to stationJson(trip.origin.crs),
        "reservedSeats" to seats.map { it.json() },
        "trainFacilities" to trip.service.data.facilities.map { obj("code" to it, "name" to it.split('_').joinToString(" ") { w -> w.replaceFirstChar(Char::uppercase) }) },
        "trainOperator" to obj("code" to operator.code, "name" to operator.name),
        "type" to "trip",
        "evreFenOption" to menu,
        "evreFenOptionDetails" to obj("name" to menu.replaceFirstChar(Char::uppercase), "description" to if (menu == "none") null else "First Class $menu menu served at your seat"),
        "departureRealTime" to if (includeLive && live.available) live.estimatedDeparture(trip.from)?.let(::iso) else null,
        "arrivalRealTime" to if (includeLive && live.available) live.estimatedArrival(trip.to)?.let(::iso) else null,
        "status" to if (includeLive) live.status else null,
        "isAzuma" to trip.service.data.trainName.startsWith("AZUMA"),
        "obviVioId" to trip.obviVioId,
        "serviceFinalDestination" to stationJson(trip.service.stops.last().crs),
        "trainInformation" to if (includeTrainInformation) trainInformationJson(trip, baseUrl) else null,
    )
}

/** Coaches of each train type: letter and class. */
internal fun coachesOf(trainName: String): List<Pair<String, String>> = when (trainName) {
    "AZUMA5" -> listOf("A" to "standard", "B" to "standard", "C" to "standard", "D" to "standard", "L" to "first")
    "ELECTRIC" -> listOf("B" to "standard", "C" to "standard", "D" to "standard", "E" to "standard", "F" to "standard", "K" to "first", "L" to "first")
    else -> listOf("A" to "standard", "B" to "standard", "C" to "standard", "D" to "standard", "E" to "standard", "F" to "standard", "K" to "first", "L" to "first", "M" to "first")
}

internal const val SEATS_PER_COACH = 60

internal fun trainInformationJson(trip: Trip, baseUrl: String): JsonObject {
    val name = trip.service.data.trainName
    return obj(
        "trainName" to name.lowercase(),
        "direction" to trip.service.data.direction,
        "templateUrl" to baseUrl + BackendPaths.SEAT_MAP_TEMPLATE.replace("{trainName}", name.lowercase()),
        "coaches" to coachesOf(name).map { (id, cls) ->
            obj(
                "coachClass" to cls,
                "coachId" to id,
                "facilityIcons" to buildList {
                    if (cls == "first") add("first_class")
                    if (id == "B") add("bicycle")
                    if (id == "C") add("quiet_coach")
                    if (id == "D") add("disabled_access")
                    if (id == "E" || (name == "AZUMA5" && id == "D")) add("cafes_restaraunts")
                },
            )
        },
    )
}

internal class SeatRef(val coachId: String, val seatNumber: String) {
    fun json() = obj(
        "attributes" to obj(
            "facing" to if ((seatNumber.toIntOrNull() ?: 0) % 4 < 2) "forward" else "backward",
            "tableSeat" to ((seatNumber.toIntOrNull() ?: 0) % 8 < 4),
            "windowSeat" to ((seatNumber.toIntOrNull() ?: 0) % 2 == 1),
            "wheelchairSpace" to false,
            "wheelchairCompanionSeat" to false,
        ),
        "coachId" to coachId,
        "isCountedPlace" to false,
        "seatNumber" to seatNumber,
    )
}

internal fun formatDuration(minutes: Int): String = if (minutes >= 60) "${minutes / 60}h ${minutes % 60}m" else "${minutes}m"
