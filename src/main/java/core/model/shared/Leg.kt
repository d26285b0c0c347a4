/*
 * Models one journey leg that is read through kotlinx.serialization, with custom serializers for
 * the mode, type, option and status fields. Operator and reserved-seat checks are built on
 * trainOperator and reservedSeats. The ObviVioTimes times prefer the real-time string over the
 * scheduled one and parse it in ISO format.
 */
package core.model.shared

import app.booking.DateTimeUtils
import app.sytero.JourneyStatusSerializer
import app.model.codec.EvreFenOptionSerializer
import app.model.codec.JourneyLegTravelModeSerializer
import app.model.codec.LegTypeSerializer
import core.model.TrainInformationResponse
import core.model.sytero.JourneyStatus
import journey2.ObviVioTimes
import kotlinx.serialization.Serializable
import app.time.TimeUtils as TimeInstant
import timeformat.TimeFormat

/**
 * Destination, duration, legId, mode, origin and type have no defaults, so they are required;
 * every other field may be absent from the input.
 */
@Serializable
data class Leg(
    val arrivalDateTime: String? = null,
    val departureDateTime: String? = null,
    val destination: StationResponse,
    val durationInMinutes: Int,
    val legId: String,
    val rsid: String? = null,
    @Serializable(with = JourneyLegTravelModeSerializer::class)
    val mode: LegTravelMode,
    val origin: StationResponse,
    val reservedSeats: List<ReservedSeat>? = null,
    val trainFacilities: List<TrainFacility>? = null,
    val trainOperator: TrainOperator? = null,
    @Serializable(with = LegTypeSerializer::class)
    val type: LegType,
    @Serializable(with = EvreFenOptionSerializer::class)
    val evreFenOption: EvreFenOption = EvreFenOption.NONE,
    val evreFenOptionDetails: EvreFenOptionDetails =
        EvreFenOptionDetails("None", null),
    val additionalFacilitiesInformation: String? = null,
    val departureRealTime: String? = null,
    val arrivalRealTime: String? = null,
    @Serializable(with = JourneyStatusSerializer::class)
    val status: JourneyStatus? = null,
    val isAzuma: Boolean? = null,
    val obviVioId: String? = null,
    val serviceFinalDestination: StationResponse? = null,
    val trainInformation: TrainInformationResponse? = null,
) : ObviVioTimes {

    val isLner: Boolean
        get() = trainOperator?.isLner() == true

    fun hasLnerCountedPlace(): Boolean {
        // A seat whose isCountedPlace is null counts as not counted, and a null seat list gives
        // false.
        return isLner && (reservedSeats?.any { it.isCountedPlace ?: false } ?: false)
    }

    override val liveDepartureTimeWithFallback: TimeInstant?
        get() = (departureRealTime ?: departureDateTime)?.let {
            DateTimeUtils.parseTimeInstant(TimeFormat.ISO_FORMAT, it)
        }

    override val liveArrivalTimeWithFallback: TimeInstant?
        get() = (arrivalRealTime ?: arrivalDateTime)?.let {
            DateTimeUtils.parseTimeInstant(TimeFormat.ISO_FORMAT, it)
        }

    fun hasOnlyLnerNonCountedPlaceReservedSeats(): Boolean {
        // This guard is needed because hasLnerCountedPlace is also false for a null or empty list,
        // so without it such a leg would return true.
        return if (!isLner || reservedSeats.isNullOrEmpty()) {
            false
        } else {
            !hasLnerCountedPlace()
        }
    }
}
