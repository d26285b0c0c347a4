/*
 * Holds journey-wide live status; every property has a default, so a no-argument instance is
 * valid.
 */
package app.obvivio

import app.callbacks2.DelayCategory

/**
 * Delay status defaults to DelayCategory.ON_TIME, arrival status to the first declared
 * LiveArrivalStatus constant, and all other fields to null.
 */
data class JourneyLevelLiveData(
    val obviVioDelayStatus: Int = DelayCategory.ON_TIME,
    val obviVioArrivalStatus: LiveArrivalStatus = LiveArrivalStatus.values()[0],
    val estimatedArrivalTimeFormatted: String? = null,
    val updatedDepartureDateTime: String? = null,
    val updatedArrivalDateTime: String? = null,
    val time: String? = null,
    val crossedOutTime: String? = null,
    val missedTrainCrossedOutDepartureTime: String? = null,
    val missedTrainDisplayDepartureTime: String? = null,
    val delayDurationString: String? = null,
    val timeFetched: Double? = null,
    val importantUpdateButtonDisruptedLegIdToScrollTo: String? = null
)
