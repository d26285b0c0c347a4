/*
 * Turns a station into its name, CRS and NLC response, paired with its distance from the given
 * coordinates or null without a location.
 */
package app.booking

import core.model.Station
import core.model.shared.StationResponse
import app.model.codec.GeoLocation

class StationResponseMapper(val coordinates: GeoLocation) : (Station) -> Pair<StationResponse, Double?>
{
    override fun invoke(station: Station) =
            Pair(StationResponse(station.name, station.crs, station.nlc),
                    station.location?.let { coordinates.distanceTo(it) })
}
