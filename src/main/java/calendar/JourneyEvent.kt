package calendar

/**
 * A journey leg as a calendar event: title and description text, the origin station's location
 * text and coordinates (null when the station details could not be fetched), and start and end
 * times in epoch milliseconds.
 */
data class JourneyEvent(
    val title: String,
    val description: String,
    val latitude: Double?,
    val longitude: Double?,
    val location: String,
    val startTime: Double,
    val endTime: Double
)
