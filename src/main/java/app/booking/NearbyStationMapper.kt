package app.booking

import core.model.Station
import app.model.codec.GeoLocation
import journey2.ListItem
import journey2.StationCategory

/**
 * Maps a station to its entry with the distance from the search location, marked as nearby.
 */
class NearbyStationMapper(val searchLocation: GeoLocation) : (Station) -> ListItem.StationItem
{
    // Every mapped station gets the NEARBY category, whatever its distance.
    override fun invoke(station: Station) =
            station.toStationWithDistance(StationCategory.NEARBY, searchLocation)
}
