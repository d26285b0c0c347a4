package traininfo

import app.booking.ui.Result
import core.model.TrainInformationResponse

interface TrainInformationRepository {
    /**
     * Fetches details of one train on one journey date, wrapped in a Result.
     */
    suspend fun getTrainInformation(
        trainNumber: String,
        journeyDate: String
    ): Result<TrainInformationResponse>
}
