/*
 * Contract for fare lookups: a raw query string, exact journey signatures or full search
 * parameters, each returning a SyteRoResponse wrapped in Result.
 */
package core.repository.syteRo

import app.booking.ui.Result
import app.fare.search.ExactSyteRoRequestParameters
import app.fare.search.SyteRoRequestParameters
import core.model.sytero.SyteRoResponse

interface SyteRoRepository {
    suspend fun fetchFaresWithQueryString(queryString: String): Result<SyteRoResponse>
    suspend fun fetchExactFares(syteRoRequestParameters: ExactSyteRoRequestParameters): Result<SyteRoResponse>
    suspend fun fetchFares(syteRoRequestParameters: SyteRoRequestParameters): Result<SyteRoResponse>
}
