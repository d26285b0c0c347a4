package journey2

/**
 * Codes of Journey.horizonJourneyStatus: whether a journey changed by a timetable change can still
 * be made. 0 means the journey has no such change.
 */
object HorizonJourneyStatus {
    const val VIABLE = 1
    const val NON_VIABLE = 2
}
