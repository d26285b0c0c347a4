package app.journey3

import app.booking.StationUtils
import core.model.Station
import journey2.StationCategory

/**
 * Maps a station to an entry in the popular category.
 */
private fun Station.toPopularStation() =
    StationUtils.toStationWithDistance(
        this,
        StationCategory.POPULAR,
        null,
    )
