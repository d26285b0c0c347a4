/*
 * Serializable wrapper around a list of CRS station code strings.
 */
package core.model

import kotlinx.serialization.Serializable

@Serializable
data class DoorToDoorEligibleStations(
    val crsStationCodes: List<String>,
)
