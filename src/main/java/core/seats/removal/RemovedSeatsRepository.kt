/*
 * Declares a suspending lookup of removed seats for a pnr, a hashed last name and train
 * information, returned as a Result.
 */
package core.seats.removal

import app.booking.ui.Result
import core.model.RemovedSeatsResponse
import core.model.TrainInformationResponse

interface RemovedSeatsRepository {
    suspend fun fetchRemovedSeats(
        pnr: String,
        hashedLastName: String,
        trainInformation: TrainInformationResponse,
    ): Result<RemovedSeatsResponse>
}
