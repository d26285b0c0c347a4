/*
 * Decodes a stations JSON string into StationsResponse with the shared JSON converter, as a
 * singleton callable.
 */
package app.stations

import app.network.getJsonConverter
import core.model.StationsResponse

object StationsParser : (String) -> StationsResponse {
    override fun invoke(json: String): StationsResponse =
        getJsonConverter().decodeFromString(json)
}
