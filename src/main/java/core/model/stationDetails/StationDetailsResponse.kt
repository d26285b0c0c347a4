/*
 * Pairs station location with categorised facilities; both are required, having no defaults.
 */
package core.model.stationDetails

import kotlinx.serialization.Serializable

@Serializable
data class StationDetailsResponse(
    val location: StationLocationInfo,
    val facilities: StationFacilitiesByCategory
)
