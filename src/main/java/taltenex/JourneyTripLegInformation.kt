/*
 * Display model for one trip leg, holding preformatted time strings and per-leg details. The
 * mapper in this package substitutes "-" for missing times, NORMAL for a missing status and empty
 * lists for missing facilities or seats. That leaves only the operator, the extra facilities text,
 * live information and train information nullable, and the mapper always sets liveLegInformation
 * to null. legType is fixed to TRIP.
 */
package taltenex

import core.model.TrainInformationResponse
import core.model.sytero.JourneyStatus
import core.model.shared.EvreFenOption
import core.model.shared.EvreFenOptionDetails
import core.model.shared.LegTravelMode
import core.model.shared.LegType
import core.model.shared.ReservedSeat
import core.model.shared.TrainFacility
import core.model.shared.TrainOperator
import journey2.LiveLegInformation

data class JourneyTripLegInformation(
    override val legId: String,
    val originStation: String,
    val departureTime: String,
    val destinationStation: String,
    val arrivalTime: String,
    val duration: String,
    val mode: LegTravelMode,
    val trainOperator: TrainOperator?,
    val facilities: List<TrainFacility>,
    val additionalFacilitiesInformation: String?,
    val departureRealTime: String,
    val arrivalRealTime: String,
    val status: JourneyStatus,
    val reservedSeats: List<ReservedSeat>,
    val reservationText: String,
    val liveLegInformation: LiveLegInformation?,
    val trainInformation: TrainInformationResponse?,
    val evreFenOption: EvreFenOption,
    val evreFenOptionDetails: EvreFenOptionDetails
) : JourneyLegInformation() {
    override val legType: LegType = LegType.TRIP
}
