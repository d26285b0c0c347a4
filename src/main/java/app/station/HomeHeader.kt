package app.station

/**
 * What the home screen header shows.
 */
sealed class HomeHeader {
    /** A greeting for the station the user is at or near. */
    data class Greeting(val greeting: String, val station: StationInfo) : HomeHeader()

    data class StationInfo(val displayName: String, val crs: String, val nlc: String)
}
