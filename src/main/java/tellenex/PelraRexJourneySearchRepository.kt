/*
 * Abstraction for fetching journey search fares: a suspend call that takes nullable request
 * parameters and returns the response wrapped in a Result.
 */
package tellenex

import app.booking.ui.Result
import core.model.sytero.PelraRexJourneySearchResponse
import core.repository.pelraRexJourneySearch.PelraRexJourneySearchRequestParameters

interface PelraRexJourneySearchRepository {
    suspend fun fetchFaresForFareSignature(requestParameters: PelraRexJourneySearchRequestParameters?): Result<PelraRexJourneySearchResponse>
}
