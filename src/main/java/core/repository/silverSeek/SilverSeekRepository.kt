/*
 * Declares the suspend contract for the three SilverSeek lookups: journeys, destinations and
 * journey fares. Each lookup takes its own request type and returns a Result wrapping the matching
 * response model. The request types are imported under aliases, so the names used here differ from
 * their declared names.
 */
package core.repository.silverSeek

import app.booking.ui.Result
import core.model.silverSeek.SilverSeekDestinationsResponse
import core.model.silverSeek.SilverSeekJourneyFaresResponse
import core.model.silverSeek.SilverSeekJourneysResponse
import requests.SilverSeekDestinationsRequest as SilverSeekDestinationsRequestParameters
import core.model.silverSeek.FaresRequest as SilverSeekJourneyFaresRequestParameters
import core.model.silverSeek.JourneysRequest as SilverSeekJourneysRequestParameters

/**
 * Implemented over HTTP by NetworkSilverSeekRepository. Each method must be called from a
 * coroutine.
 */
interface SilverSeekRepository {
    suspend fun fetchSilverSeekJourneys(params: SilverSeekJourneysRequestParameters): Result<SilverSeekJourneysResponse>
    suspend fun fetchSilverSeekDestinations(params: SilverSeekDestinationsRequestParameters): Result<SilverSeekDestinationsResponse>
    suspend fun fetchSilverSeekJourneyFares(params: SilverSeekJourneyFaresRequestParameters): Result<SilverSeekJourneyFaresResponse>
}
