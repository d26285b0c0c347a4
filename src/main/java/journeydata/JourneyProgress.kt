package journeydata

import journey2.ObviVioInformation

/**
 * How far a live journey has run. The ordinals are the progress codes in
 * ObviVioInformation.obviVioArrivalStatus: 1 not started, 2 under way, 3 arrived.
 */
enum class JourneyProgress {
    NO_REPORT,
    NOT_STARTED,
    IN_PROGRESS,
    HAS_ARRIVED,
    JOURNEY_OVER
}

/** The journey's progress from its live data; an unknown code counts as no report. */
val ObviVioInformation.journeyProgress: JourneyProgress
    get() = JourneyProgress.values().getOrElse(obviVioArrivalStatus) { JourneyProgress.NO_REPORT }
