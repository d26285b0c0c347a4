/*
 * Pairs a Journey2 with a numeric timeFetched value held as a Double.
 */
package app.journey5

import journey2.Journey2

data class CachedJourneyWithTimeFetched(
    val journey: Journey2,
    val timeFetched: Double,
)
