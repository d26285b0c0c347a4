package app.journey2

/** The status bubble a journey card shows for a timetable change: the journey is updated or cancelled. */
enum class JourneyBubble {
    UPDATED,
    CANCELLED
}
