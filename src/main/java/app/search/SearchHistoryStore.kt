/*
 * Contract for reading and adding saved search routes and the stations they contain.
 */
package app.search

import core.model.Route
import core.model.Station

interface SearchHistoryStore {
    fun getRoutes(): List<Route>
    fun addRoute(item: Route)
    fun getStations(): List<Station>
}
