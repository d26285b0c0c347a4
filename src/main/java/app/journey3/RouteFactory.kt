package app.journey3

import core.model.Route
import core.model.Station

/**
 * Adds the route from [origin] to [destination].
 */
private fun MutableSet<Route>.addRoute(origin: Station, destination: Station): Boolean =
    add(Route(origin, destination))
