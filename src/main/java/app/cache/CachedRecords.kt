package app.cache

/**
 * An API body kept with its expiry (epoch millis) and the etag to revalidate it with.
 */
data class CachedApiResponse(
    val apiResponse: String,
    val expiryDateTime: Double,
    val etag: String,
)

data class CachedJourneys(
    val journeysResponse: String,
    val timeFetched: Double,
)

/**
 * Live train data as JSON strings by journey key.
 */
data class CachedObviVioData(
    val obviVioDetails: Map<String, String>,
)

/**
 * Station details as JSON strings by station id.
 */
data class CachedStationDetails(
    val stationDetails: Map<String, String>,
)

data class CachedUpgradeClassSearches(
    val searches: Map<String, String>,
)

/**
 * The check-ins as one JSON list.
 */
data class CheckIns(
    val checkIns: String,
)

/**
 * The recent routes as one JSON list.
 */
data class SearchHistory(
    val routes: String,
)
