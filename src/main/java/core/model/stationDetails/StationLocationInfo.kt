/*
 * Serializable station location that holds longitude and latitude as doubles, with the address
 * lines and postcode as single strings.
 */
package core.model.stationDetails

import kotlinx.serialization.Serializable

@Serializable
data class StationLocationInfo(
    val longitude: Double,
    val latitude: Double,
    val addressLines: String,
    val postCode: String
)
