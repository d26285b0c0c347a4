package app.journey3

/**
 * Role of a station in the location selection.
 */
enum class StationRole {
    /**
     * Ordinals follow declaration order, so reordering these entries changes their ordinal values.
     */
    ORIGIN,
    DESTINATION,
    VIA,
    AVOID,
    JOURNEY_STATIONS,
}
