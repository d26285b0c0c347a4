/*
 * Helpers for station lists. They pick the three nearest stations that have a location, compare
 * station responses, and turn a station into a list item that carries a rounded distance label
 * when both locations are known.
 */
package app.booking

import app.model.codec.GeoLocation
import util.letBoth
import core.model.Station
import core.model.shared.StationResponse
import journey2.ListItem
import journey2.StationCategory
import kotlin.math.round

/**
 * Stations without a location are dropped before sorting, and at most three items are returned.
 */
fun List<Station>.sortByDistance(location: GeoLocation?): List<ListItem.StationItem> =
    this
        .asSequence()
        .filter { it.location != null }
        .map { station ->
            station.toStationWithDistance(StationCategory.NEARBY, location)
        }
        .sortedBy {
            it.distance
        }
        .take(3)
        .toList()

/**
 * Codes are compared only when they are non-null, so two stations that both lack a crs do not
 * match on that alone.
 */
fun StationResponse.isSameStation(otherStation: StationResponse): Boolean =
    displayName == otherStation.displayName ||
        (crs != null && crs == otherStation.crs) ||
        (nlc != null && nlc == otherStation.nlc)

fun Station.toStationWithDistance(
    category: StationCategory,
    location: GeoLocation?
): ListItem.StationItem {
    return ListItem.StationItem(
        stationId = id,
        name = name,
        crsCode = crs,
        nlcCode = nlc,
        type = category
    ).also { stationItem ->
        letBoth(location, this@toStationWithDistance.location) { safeLocation, stationLocation ->
            val distance = safeLocation.distanceTo(stationLocation)
            // Rounds to one decimal place: 1.04 becomes 1.0 and reads "1.0 mile", while 2.36
            // becomes "2.4 miles".
            val roundedDistance = round(distance * 10.0) / 10.0
            stationItem.distance = roundedDistance
            stationItem.formattedDistance = "$roundedDistance ${if (roundedDistance == 1.0) "mile" else "miles"}"
        }
    }
}
