package app.booking

object TruncationUtils {
    /** A long station name is shown truncated, on one line. */
    fun shouldTruncate(stationName: String?): Boolean = StationNames.isLong(stationName)
}
