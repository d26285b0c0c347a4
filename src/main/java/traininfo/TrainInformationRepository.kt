package traininfo

import app.booking.ui.Result
import core.model.TrainInformationResponse

interface TrainInformationRepository {
    /**
     * Fetches the train (coaches, facilities) running one leg of a booked journey, wrapped in a
     * Result.
     */
    suspend fun fetchTrainInformation(
        journeyToken: String,
        legId: String
    ): Result<TrainInformationResponse>
}
