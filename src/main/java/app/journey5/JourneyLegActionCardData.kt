/*
 * Carries the display values for one leg's action card. The source Leg is kept beside preformatted
 * strings, nullable optional fields, status flags and the travel mode.
 */
package app.journey5

import core.model.shared.Leg
import core.model.shared.LegTravelMode
import core.model.shared.TrainOperator

/**
 * As a data class, equality and copy cover every field, including the source leg.
 */
data class JourneyLegActionCardData(
    val leg: Leg,
    val header: String,
    val platform: String?,
    val updatedPlatform: String?,
    val icon: Int?,
    val description: String?,
    val formattedCountdownMinutes: String?,
    val seats: String?,
    val containsWheelchairReservation: Boolean,
    val trainOperator: TrainOperator?,
    val tocImageUrl: String?,
    val crossedOutTime: String?,
    val time: String?,
    val topHeaderDescription: String?,
    val formattedTransferDuration: String?,
    val delayDurationString: String?,
    val isCancelled: Boolean,
    val hasArrived: Boolean,
    val delayStatus: Int?,
    val modeOfTransport: LegTravelMode,
    val shouldShowHeader: Boolean,
    val originStationCoords: String?,
    val destinationStationCoords: String?
)
