/*
 * Holds one optional StationFacility for each kind of station facility, in a form that
 * kotlinx.serialization can encode and decode.
 */
package core.model.stationDetails

import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so decoding accepts input that leaves out any facility key, and
 * callers may name only the facilities they know; readers must therefore handle null for each one.
 */
@Serializable
data class StationFacilities(
    val atmMachine: StationFacility? = null,
    val babyChange: StationFacility? = null,
    val bureauDeChange: StationFacility? = null,
    val firstClassLounge: StationFacility? = null,
    val postBox: StationFacility? = null,
    val seatedArea: StationFacility? = null,
    val shops: StationFacility? = null,
    val showers: StationFacility? = null,
    val stationBuffet: StationFacility? = null,
    val toilets: StationFacility? = null,
    val touristInformation: StationFacility? = null,
    val trolleys: StationFacility? = null,
    val telephones: StationFacility? = null,
    val waitingRoom: StationFacility? = null,
    val webKiosk: StationFacility? = null,
    val wifi: StationFacility? = null,
)
