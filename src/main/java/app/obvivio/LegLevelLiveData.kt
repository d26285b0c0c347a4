/*
 * Carries one leg's live data: calling points plus platform, delay and timing status; no property
 * has a default.
 */
package app.obvivio


/**
 * Both reasons are non-null, platforms and times nullable; separate departure and arrival delay
 * statuses sit beside the overall one.
 */
data class LegLevelLiveData(
    val obviVioId: String,
    val legId: String,
    val stops: List<LiveCallingPointInformation>,
    val obviVioDelayStatus: Int,
    val obviVioArrivalStatus: LiveArrivalStatus,
    val originalDeparturePlatform: String?,
    val currentDeparturePlatform: String?,
    val originalArrivalPlatform: String?,
    val currentArrivalPlatform: String?,
    val delayDurationString: String?,
    val delayReason: String,
    val cancellationReason: String,
    val updatedDepartureDateTime: String?,
    val updatedArrivalDateTime: String?,
    val time: String?,
    val crossedOutTime: String?,
    val departureDelayStatus: Int,
    val arrivalDelayStatus: Int
)
