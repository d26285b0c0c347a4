/*
 * Holds a station's interchange facilities, such as airport, car park, taxi rank and car hire,
 * each as an optional StationFacility.
 */
package core.model.stationDetails

import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so kotlinx.serialization decodes input that omits any of these
 * fields without error.
 */
@Serializable
data class Interchange(
    val airport: StationFacility? = null,
    val carPark: StationFacility? = null,
    val cycleStorage: StationFacility? = null,
    val metroServices: StationFacility? = null,
    val onwardTravel: StationFacility? = null,
    val port: StationFacility? = null,
    val railReplacementServices: StationFacility? = null,
    val taxiRank: StationFacility? = null,
    val carHire: StationFacility? = null
)
