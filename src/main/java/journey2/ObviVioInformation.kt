/*
 * Holds a journey's live delay and arrival status codes, plus optional display times, crossed-out
 * and missed-train times, a delay text, a fetch timestamp and a leg id to scroll to. The data
 * class's generated copy changes only the named properties and keeps the rest, so callers can
 * start from the defaults and set just what live data supplies.
 */
package journey2

import kotlin.jvm.internal.Intrinsics as StringHelpers

/**
 * Every property has a default, so ObviVioInformation() gives both statuses 1 and every other
 * property null.
 */
data class ObviVioInformation(
    val obviVioDelayStatus: Int = 1,
    val obviVioArrivalStatus: Int = 1,
    val estimatedArrivalFormattedTime: String? = null,
    val updatedDepartureDateTime: String? = null,
    val updatedArrivalDateTime: String? = null,
    val time: String? = null,
    val crossedOutTime: String? = null,
    val missedTrainCrossedOutDepartureTime: String? = null,
    val missedTrainDisplayDepartureTime: String? = null,
    val delayDurationString: String? = null,
    val timeFetched: Double? = null,
    val importantUpdateButtonDisruptedLegIdToScrollTo: String? = null
) {
    /**
     * Runs on every construction, including the all-default one, checking both status codes in
     * declaration order with the library's null-parameter check.
     */
    init {
        StringHelpers.checkNotNullParameter(obviVioDelayStatus, "obviVioDelayStatus")
        StringHelpers.checkNotNullParameter(obviVioArrivalStatus, "obviVioArrivalStatus")
    }
}
