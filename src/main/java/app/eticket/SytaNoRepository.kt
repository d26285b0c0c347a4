/*
 * Contract for fetching a journey's SytaNo response, wrapped in Result.
 */
package app.eticket

import app.booking.ui.Result
import core.model.SytaNoResponse

interface SytaNoRepository {
    suspend fun fetchSytaNo(journeyId: String): Result<SytaNoResponse?>
}
