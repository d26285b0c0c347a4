package app.stationdetails

import core.model.stationDetails.StationDetailsResponse

/**
 * @private
 *
 * Provides a class to notify a delegate that fetching station details succeeded.
 */
internal class NotifySuccessTask(
    private val provider: StationDetailsProviderImpl,
    private val stationId: String,
    private val response: StationDetailsResponse
) {
    /**
     * Alerts the delegate of the success.
     */
    suspend fun run() {
        // Reads the delegate when run, so a later request's delegate may receive this station's
        // result.
        this.provider.delegate?.onDetailsLoaded(stationId, response)
    }
}
