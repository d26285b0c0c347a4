package app.stationdetails

/**
 * @private
 *
 * Provides a mechanism to obtain station details for the provided station ID. Fetched details
 * are cached.
 */
interface StationDetailsProvider {
    /**
     * Request details for a station. The provided delegate replaces any earlier one. If the
     * details have been cached, the delegate will be notified on the main dispatcher, otherwise
     * they will be fetched, unless a fetch for the same station is already in flight.
     *
     * @param stationId The ID of the station to fetch details for.
     * @param delegate The callbacks to be fired depending on the status of the fetch.
     */
    fun requestStationDetails(
        stationId: String,
        delegate: StationDetailsDelegate
    )
}
