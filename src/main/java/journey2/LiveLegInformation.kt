/*
 * Carries the live state of one leg as an immutable value: its calling points, original and
 * current platforms, delay and cancellation text, and revised times.
 */
package journey2

/**
 * The three status fields are bare Ints, and nothing here limits their values.
 */
data class LiveLegInformation(
    val stops: List<CallingPointInformation>,
    val obviVioDelayStatus: Int,
    val obviVioArrivalStatus: Int,
    val originalDeparturePlatform: String?,
    val currentDeparturePlatform: String?,
    val originalArrivalPlatform: String?,
    val currentArrivalPlatform: String?,
    val delayDurationString: String?,
    val delayReason: String?,
    val cancellationReason: String?,
    val estimatedDepartureFormattedTime: String?,
    val estimatedArrivalFormattedTime: String?,
    val updatedDepartureDateTime: String?,
    val updatedArrivalDateTime: String?,
    val time: String?,
    val crossedOutTime: String?,
    val departureDelayStatus: Int,
    val arrivalDelayStatus: Int
)
