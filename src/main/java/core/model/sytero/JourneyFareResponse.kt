/*
 * Holds one journey option and its tickets as a kotlinx.serialization model for JSON. Property
 * names are the JSON keys, except where @SerialName renames them, and status is converted by
 * JourneyStatusSerializer.
 */
package core.model.sytero

import core.model.shared.Leg
import core.model.shared.StationResponse
import core.model.shared.TrainOperator
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import app.sytero.JourneyStatusSerializer

/**
 * Only departureRealTime, arrivalRealTime and isEligibleForLoyalty have defaults, so only they may
 * be absent from the input; any other missing field makes decoding fail.
 */
@Serializable
data class JourneyFareResponse(
    @SerialName("journeyId") val id: String,
    val journeyOptionToken: String,
    val originStation: StationResponse,
    val destinationStation: StationResponse,
    val departureTime: String,
    val arrivalTime: String,
    val primaryTrainOperator: TrainOperator,
    val legs: List<Leg>,
    val tickets: List<TicketResponse>,
    @SerialName("journeyDurationInMinutes") val durationInMinutes: Int,
    val isFastestJourney: Boolean,
    val isOvertaken: Boolean,
    val bulletins: List<Bulletin>,
    @Serializable(with = JourneyStatusSerializer::class) val status: JourneyStatus,
    val departureRealTime: String? = null,
    val arrivalRealTime: String? = null,
    val stationMessages: List<StationMessage>,
    val isEligibleForLoyalty: Boolean = false,
)
