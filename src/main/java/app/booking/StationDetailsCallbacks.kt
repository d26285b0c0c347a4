package app.booking

import core.model.stationDetails.StationDetailsResponse

/**
 * Each method returns the handler rather than running it, so callers must invoke the returned
 * function.
 */
interface StationDetailsCallbacks {

    /**
     * The callback for the event when station details request completed successfully.
     */
    fun onStationDetails(): (StationDetailsResponse) -> Unit

    /**
     * The callback for the event when we should retry station details request.
     */
    fun onRetry(): () -> Unit
}
