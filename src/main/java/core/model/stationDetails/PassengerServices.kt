/*
 * Five optional passenger-service facilities for a station; any field absent from serialized input
 * decodes as null.
 */
package core.model.stationDetails

import kotlinx.serialization.Serializable

@Serializable
data class PassengerServices(
    val customerService: StationFacility? = null,
    val leftLuggage: StationFacility? = null,
    val lostProperty: StationFacility? = null,
    val arrivalScreens: StationFacility? = null,
    val announcements: StationFacility? = null
)
