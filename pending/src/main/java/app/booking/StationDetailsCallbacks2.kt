package app.booking

import core.model.stationDetails.StationDetailsResponse

internal class StationDetailsCallbacks2(
    retryHandler: StationDetailsCancelHandler,
    stationDetailsHandler: StationDetailsResolver
) : StationDetailsCallbacks {
    /**
     * Handlers are exposed as the callbacks themselves, so their types must be matching function
     * types.
     */
    override val onStationDetails: (StationDetailsResponse) -> Unit = stationDetailsHandler
    override val onRetry: () -> Unit = retryHandler
}
