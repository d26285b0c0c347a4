package app.journey3

import app.booking.toStationWithDistance
import core.model.Station
import journey2.StationCategory

/**
 * Maps a station to an entry in the popular category.
 */
private fun Station.toPopularStation() =
    toStationWithDistance(
        StationCategory.POPULAR,
        null,
    )
