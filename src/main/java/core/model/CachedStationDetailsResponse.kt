/*
 * Serializable record pairing a station details response with its crs value and fetch time.
 */
package core.model

import core.model.stationDetails.StationDetailsResponse
import kotlinx.serialization.Serializable

@Serializable
data class CachedStationDetailsResponse(val crs: String, val response: StationDetailsResponse, val timeFetched: Double)
