package app.obvivio

/**
 * How far a leg has run, as the live feed reports it. The ordinals are the feed's codes: 0 no
 * report, 1 not started, 2 running, 3 finished.
 */
enum class LiveArrivalStatus {
    NO_REPORT,
    NOT_STARTED,
    RUNNING,
    FINISHED
}
