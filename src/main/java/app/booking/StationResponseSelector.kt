/*
 * Maps a pair to its first element cast to StationResponse; any other type throws
 * ClassCastException.
 */
package app.booking

import core.model.shared.StationResponse

object StationResponseSelector : (Pair<*, *>) -> StationResponse {

    override fun invoke(pair: Pair<*, *>): StationResponse {
        val first = pair.first
        return first as StationResponse
    }
}
