package app.stationdetails

/**
 * @private
 *
 * Provides a class to notify a delegate that fetching station details failed.
 */
internal class NotifyFailureTask(
    private val provider: StationDetailsProviderImpl,
    private val stationId: String
) {
    /**
     * Alerts the delegate of the failure.
     */
    suspend fun run() {
        // Uses whichever delegate is current when this runs; nothing happens if it is null.
        this.provider.delegate?.onDetailsFailed(stationId)
    }
}
