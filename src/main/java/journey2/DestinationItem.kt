/*
 * Sealed base for destination entries, each of which must supply a station.
 */
package journey2

import core.model.shared.StationResponse

sealed class DestinationItem {
    abstract val station: StationResponse
}
