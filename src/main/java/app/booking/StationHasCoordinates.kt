package app.booking

import core.model.Station

/** Predicate to select stations for which we have location coordinates */
object StationHasCoordinates : (Station) -> Boolean
{
    // A station needs both longitude and latitude to pass.
    override fun invoke(station: Station) = station.longitude != null && station.latitude != null
}
