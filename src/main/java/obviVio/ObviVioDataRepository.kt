/*
 * Declares the suspend fetch of ObviVio data for the given origins, returning a Result.
 */
package obviVio

import core.model.ObviVioDataResponse
import app.booking.ui.Result

interface ObviVioDataRepository {

    suspend fun fetchObviVioData(origins: List<String>): Result<List<ObviVioDataResponse>>
}
