package app.booking

import core.model.stationDetails.StationDetailsResponse

/** Runs when a station details request should be retried. */
typealias StationDetailsCancelHandler = () -> Unit

/** Receives the station details once a request has completed. */
typealias StationDetailsResolver = (StationDetailsResponse) -> Unit
