/*
 * Contract for returning the current station list synchronously.
 */
package app.stations

import core.model.StationsResponse

interface StationsSource {
    fun getStations(): StationsResponse
}
