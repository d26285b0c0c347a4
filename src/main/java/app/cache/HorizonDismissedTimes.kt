package app.cache

/**
 * When each timetable-change notice was dismissed, keyed by notice.
 */
data class HorizonDismissedTimes(
    val horizonDismissedTimes: Map<String, String>
)
