/*
 * Groups five optional passenger information facilities, from help points to announcements; any
 * field missing from serialized input defaults to null.
 */
package core.model.stationDetails

import kotlinx.serialization.Serializable

@Serializable
data class InformationSystems (
    val customerHelpPoints: StationFacility? = null,
    val informationAvailableFromStaff: StationFacility? = null,
    val departureScreens: StationFacility? = null,
    val arrivalScreens: StationFacility? = null,
    val announcements: StationFacility? = null
)
