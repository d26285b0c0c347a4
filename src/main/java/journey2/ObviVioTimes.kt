/*
 * Declares optional arrival and departure times, typed through an import alias for TimeUtils.
 */
package journey2

import app.time.TimeUtils as TimeInstant

interface ObviVioTimes {
    val liveArrivalTimeWithFallback: TimeInstant?
    val liveDepartureTimeWithFallback: TimeInstant?
}
