package app.network.stationdetails

import app.booking.ui.Result
import core.model.stationDetails.StationDetailsResponse

/** A station's location and facilities, by its CRS code. */
interface StationDetailsRepository {
    suspend fun fetchDetails(stationId: String): Result<StationDetailsResponse>
}
