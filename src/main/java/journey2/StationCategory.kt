/*
 * The categories a StationItem's type can take in a station list.
 */
package journey2

enum class StationCategory {
    SEARCH,
    NEARBY,
    POPULAR,
    RECENT,
    JOURNEY_STATIONS
}
