package core.model.stationDetails

import kotlinx.serialization.Serializable

/**
 * Represents a facility.
 * Each facility has optional openingTimes, locationInfo and generalInfo fields.
 */
@Serializable
data class StationFacility(
    val openingTimes: String? = null,
    val locationInfo: String? = null,
    val generalInfo: String? = null,
) {
    /**
     * Returns true if none of the optional details is set.
     */
    fun hasNoExtraDetails(): Boolean = openingTimes == null && locationInfo == null && generalInfo == null
}
