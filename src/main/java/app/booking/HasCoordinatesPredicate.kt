/*
 * Predicate that accepts a station only when both longitude and latitude are non-null.
 */
package app.booking

import core.model.Station

object HasCoordinatesPredicate : (Station) -> Boolean {
    override fun invoke(station: Station): Boolean {
        return station.longitude != null && station.latitude != null
    }
}
