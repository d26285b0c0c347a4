package core.model.stationDetails

import kotlinx.serialization.Serializable

/**
 * Facilities of a station, grouped by category.
 */
@Serializable
data class StationFacilitiesByCategory(
    val informationSystems: InformationSystems? = null,
    val fares: Fares? = null,
    val passengerServices: PassengerServices? = null,
    val stationFacilities: StationFacilities? = null,
    val accessibility: Accessibility? = null,
    val interchange: Interchange? = null,
)
