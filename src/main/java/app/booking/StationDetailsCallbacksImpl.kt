package app.booking

import core.model.stationDetails.StationDetailsResponse

internal class StationDetailsCallbacksImpl(
    private val retryHandler: StationDetailsCancelHandler,
    private val stationDetailsHandler: StationDetailsResolver
) : StationDetailsCallbacks {
    /**
     * Handlers are returned as the callbacks themselves, so their types must be matching function
     * types.
     */
    override fun onStationDetails(): (StationDetailsResponse) -> Unit = stationDetailsHandler
    override fun onRetry(): () -> Unit = retryHandler
}
