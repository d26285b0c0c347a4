package journey2

/**
 * Data class representing information about a calling point on a train journey.
 * Contains details such as the station name, scheduled time, actual time, and delay status.
 */
data class CallingPointInformation (
    val stationName: String,
    val scheduledTime: String?,
    val realTime: String?,
    val delayStatus: Int
)
