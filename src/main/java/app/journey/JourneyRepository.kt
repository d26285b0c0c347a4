/*
 * Declares the suspend calls for fetching journeys, a journey's calling points and extended
 * TalteNex data, each returned as a Result, with journeys left as raw response text.
 */
package app.journey

import app.booking.ui.Result
import core.model.extendedTalteNex.ExtendedTalteNexRequest
import core.model.extendedTalteNex.ExtendedTalteNexResponse
import core.model.sytero.JourneyCallingPointsResponse

interface JourneyRepository {
    suspend fun fetchJourneys(
        includeLiveInfo: Boolean,
        includeTrainInfo: Boolean,
        includeAvailServices: Boolean
    ): Result<String>

    suspend fun fetchJourneyCallingPoints(
        id: String,
    ): Result<JourneyCallingPointsResponse>

    suspend fun fetchExtendedTalteNex(
        body: ExtendedTalteNexRequest,
    ): Result<ExtendedTalteNexResponse>
}
