package app.journey2

/**
 * Live delay status codes of a leg or journey: 1 on time, 2 slightly delayed, 3 delayed by more
 * than the threshold, 4 delayed by an unknown time, 5 cancelled. 0 means no live status.
 */
object DelayStatus {
    const val ON_TIME = 1
    const val MINOR_DELAY = 2
    const val MAJOR_DELAY = 3
    const val DELAYED = 4
    const val CANCELLED = 5
    const val JOURNEY_CANCELLED = 5
}
