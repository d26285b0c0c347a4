package journey2

import time.TimeConstants
import app.time.TimeUtils as TimeInstant
import app.time.TimeUtils

// True when the given timestamp lies before arrival and after departure shifted by the window offset.
class DepartureWindowPredicate(val windowOffset: Int, val timestamp: Double) : Function2<TimeInstant, TimeInstant, Boolean> {
    /**
     * Both bounds are strict, so a timestamp equal to arrival or to the shifted departure gives
     * false.
     */
    override operator fun invoke(departureDateTime: TimeInstant, arrivalDateTime: TimeInstant): Boolean {
        return TimeUtils.fromTimestamp(timestamp) < arrivalDateTime &&
            TimeUtils.fromTimestamp(timestamp) > departureDateTime.plus(TimeConstants.of(windowOffset))
    }
}
