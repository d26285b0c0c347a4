package app.stationdetails

import core.model.stationDetails.StationDetailsResponse

/**
 * @private
 *
 * Provides a callback mechanism to alert the caller when the status of a station
 * details request has changed.
 */
interface StationDetailsDelegate {
    /**
     * The details were loaded.
     *
     * @param stationId The station ID for which details were loaded.
     * @param details The details.
     */
    fun onDetailsLoaded(
        stationId: String,
        details: StationDetailsResponse
    )

    /**
     * The details failed to load.
     *
     * @param stationId The station ID for which details failed.
     */
    fun onDetailsFailed(stationId: String)
}
